package com.renlavan.book.share.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A line of the second-hand shop's cart or of a sale order: a number of copies of one book on
 * sale (saleBookHoldingId) from the library libid. Built by Gson, so the fields carry the JSON
 * key names. checked is the cart screen's selection mark.
 */
public class SaleBookCartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long saleBookHoldingId;
	private String libid;
	private String title;
	private String imageCover;
	private BigDecimal salePrice;
	private Integer buyNum;
	private boolean checked;

	public SaleBookCartItem() {
	}

	public Long getId() {
		return id;
	}

	public Long getSaleBookHoldingId() {
		return saleBookHoldingId;
	}

	public String getLibid() {
		return libid;
	}

	public String getTitle() {
		return title;
	}

	public String getImageCover() {
		return imageCover;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public Integer getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
