/*
 * A plain bean for one shop order: every field has a getter and a setter and no method computes
 * anything. bookPrice, pointPrice, discountPrice and totalPrice are stored as given, and nothing
 * here checks that the total agrees with the parts. Money uses BigDecimal, which keeps amounts
 * such as 12.50 exact; equals also compares scale, so 12.5 and 12.50 are not equal while compareTo
 * gives 0. Every field starts null until its setter runs.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An order of the second-hand shop with one selling library: who sells (libid, libname,
 * libNickname), where the books go (point*), and the money (book price, postage = pointPrice,
 * discount, total).
 */
public class SaleBookOrder implements Serializable {

	/**
	 * With this number fixed, a serialized copy still reads after fields are added, the new ones
	 * coming back null; a field whose type changes fails to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so that it can be null before an id is set.
	 */
	private Long id;
	private String orderno;
	private String addBy;
	private String libid;
	private String libname;
	private String libNickname;
	private String payType;
	private String deliveryName;
	private String cancelOrderReason;
	private String province;
	private String city;
	private String region;
	private String pointAddr;
	private String pointName;
	private String pointPhone;
	/**
	 * Arithmetic such as bookPrice.add(pointPrice) throws NullPointerException while either amount
	 * is still null.
	 */
	private BigDecimal bookPrice;
	private BigDecimal pointPrice;
	private BigDecimal discountPrice;
	private BigDecimal totalPrice;

	public SaleBookOrder() {
	}

	public Long getId() {
		return id;
	}

	/**
	 * Takes a primitive long and boxes it, so this setter can never put id back to null.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAddBy() {
		return addBy;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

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

	public String getLibNickname() {
		return libNickname;
	}

	public void setLibNickname(String libNickname) {
		this.libNickname = libNickname;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getCancelOrderReason() {
		return cancelOrderReason;
	}

	public void setCancelOrderReason(String cancelOrderReason) {
		this.cancelOrderReason = cancelOrderReason;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPointAddr() {
		return pointAddr;
	}

	public void setPointAddr(String pointAddr) {
		this.pointAddr = pointAddr;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointPhone() {
		return pointPhone;
	}

	public void setPointPhone(String pointPhone) {
		this.pointPhone = pointPhone;
	}

	public BigDecimal getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(BigDecimal bookPrice) {
		this.bookPrice = bookPrice;
	}

	public BigDecimal getPointPrice() {
		return pointPrice;
	}

	public void setPointPrice(BigDecimal pointPrice) {
		this.pointPrice = pointPrice;
	}

	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
