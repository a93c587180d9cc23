package com.renlavan.book.share.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A book the reader offers in the second-hand shop, with its price and stock. Built by Gson, so
 * the fields carry the JSON key names. status is the goods lists' selection mark (1 = selected),
 * set by the screen.
 */
public class SaleBookHolding implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String imageCover;
	private BigDecimal salePrice;
	private int stockNum;
	/**
	 * Condition of the copy (品相).
	 */
	private String pingXiang;
	private String pubdate;
	private int status;

	public SaleBookHolding() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageCover() {
		return imageCover;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public String getPingXiang() {
		return pingXiang;
	}

	public void setPingXiang(String pingXiang) {
		this.pingXiang = pingXiang;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
