/*
 * Holds one address record for a user and fills it from a JSON object. saveAddress copies every
 * field from the key of the same name, after which the getters and setters read and change the
 * values. The getter and setter named for a book id work on the userid field.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class Address extends Data {

	private static final long serialVersionUID = 1L;
	private String appartmentid;
	private String userid;
	private String province;
	private String city;
	private String region;
	private String pointAddr;
	private int primaryAddr;
	private String pointName;
	private String pointPhone;
	private String postcode;
	private int status; 

	/**
	 * Overwrites all eleven fields on each call, so a reused instance keeps nothing from its
	 * previous JSON. A missing string key becomes the empty string, and a missing or non-numeric
	 * primaryAddr or status becomes 0; for example {"city":"X"} leaves province as "" and status
	 * as 0.
	 */
	public void saveAddress(JSONObject json) {

		appartmentid = json.optString("appartmentid");
		userid = json.optString("userid");
		province = json.optString("province");
		city = json.optString("city");
		region = json.optString("region");
		pointAddr = json.optString("pointAddr");
		primaryAddr = json.optInt("primaryAddr", 0);
		pointName = json.optString("pointName");
		pointPhone = json.optString("pointPhone");
		postcode = json.optString("postcode");
		status = json.optInt("status", 0);

	}

	public String getAppartmentid() {
		return appartmentid;
	}

	public void setAppartmentid(String appartmentid) {
		this.appartmentid = appartmentid;
	}

	/**
	 * Returns userid, the value read from the "userid" key.
	 */
	public String getBookid() {
		return userid;
	}

	public void setBookid(String userid) {
		this.userid = userid;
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

	public int getPrimaryAddr() {
		return primaryAddr;
	}

	public void setPrimaryAddr(int primaryAddr) {
		this.primaryAddr = primaryAddr;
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

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}




}
