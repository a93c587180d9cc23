/*
 * Groups cart items and prices for one library within a sale order; it only stores values set from
 * outside.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleBookOrderByLib implements Serializable {

	private static final long serialVersionUID = -1164446007666267200L;

	private String libid; // 馆固定编号
	private String libname; // 馆名称
	private BigDecimal pointPrice;// 邮费
	private BigDecimal bookPrice;// 图书款
	/**
	 * Stored as given; nothing here computes it from pointPrice and bookPrice, so whoever sets the
	 * parts must set the total too.
	 */
	private BigDecimal totalPrice;// 合计
	/**
	 * Starts as an empty list so getCartItemLst is not null on a new object, though setCartItemLst
	 * can replace it with any list.
	 */
	private List<SaleBookCartItem> cartItemLst = new ArrayList<SaleBookCartItem>();// 订单项集合

	/**
	 * A selection flag that nothing in this class reads or changes except its accessors.
	 */
	private boolean isChecked;

	public String getLibid() {
		return libid;
	}

	public void setLibid(String libid) {
		this.libid = libid;
	}

	public String getLibname() {
		return libname;
	}

	public void setLibname(String libname) {
		this.libname = libname;
	}

	public BigDecimal getPointPrice() {
		return pointPrice;
	}

	public void setPointPrice(BigDecimal pointPrice) {
		this.pointPrice = pointPrice;
	}

	public BigDecimal getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(BigDecimal bookPrice) {
		this.bookPrice = bookPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<SaleBookCartItem> getCartItemLst() {
		return cartItemLst;
	}

	public void setCartItemLst(List<SaleBookCartItem> cartItemLst) {
		this.cartItemLst = cartItemLst;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
