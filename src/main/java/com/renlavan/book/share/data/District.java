/*
 * Holds one pickup location: district, apartment, address, coordinates, open and suspend flags,
 * and distance. saveDistrict reads it from a flat JSON object. buildJSON writes back only eight
 * identity and address keys, so coordinates, the open flag, the pick address id, memo, optime,
 * libcode, distance and the suspend fields are lost in a build-then-save round trip and come back
 * as defaults. Until saveDistrict runs, every field is null, or zero for the primitives.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

public class District extends Data {
	private static final long serialVersionUID = 1L;
	private String            districtCode;
	private String            district;
	private String            appartmentCode;
	private String            appartment;
	private String            description;
	private String            memo;
	/**
	 * Boxed, so it is null until saveDistrict sets it; until then buildJSON omits the key, because
	 * putOpt skips nulls.
	 */
	private Integer           isAppartment;
	private String            address;
	/**
	 * Read from "libarycode" and kept apart from libcode, which comes from "libcode". Only this
	 * one is written by buildJSON.
	 */
	private String            libaryCode;
	private String            libcode;
	/**
	 * Both coordinates stay null until saveDistrict, which stores 0.0 for a missing or non-numeric
	 * key. After that call, 0.0 and an absent value look the same.
	 */
	private Double            longitude;
	private Double            latitude;
	private String            optime;
	private int               isOpen;
	private Long              pickAddressId;
	private double            distance;
	private String            suspendflag;
	private String            suspendmemo;

	public Integer getIsAppartment() {
		return isAppartment;
	}

	public void setIsAppartment(Integer isAppartment) {
		this.isAppartment = isAppartment;
	}

	public Long getPickAddressId() {
		return pickAddressId;
	}

	public void setPickAddressId(Long pkId) {
		this.pickAddressId = pkId;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAppartmentCode() {
		return appartmentCode;
	}

	public void setAppartmentCode(String appartmentCode) {
		this.appartmentCode = appartmentCode;
	}

	/**
	 * @return the appartment
	 */
	public String getAppartment() {
		return appartment;
	}

	/**
	 * @param appartment
	 *            the appartment to set
	 */
	public void setAppartment(String appartment) {
		this.appartment = appartment;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the libaryCode
	 */
	public String getLibaryCode() {
		return libaryCode;
	}

	/**
	 * @param libaryCode
	 *            the libaryCode to set
	 */
	public void setLibaryCode(String libaryCode) {
		this.libaryCode = libaryCode;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * @return the suspendflag
	 */
	public String getSuspendflag() {
		return suspendflag;
	}

	/**
	 * @param suspendflag
	 *            the suspendflag to set
	 */
	public void setSuspendflag(String suspendflag) {
		this.suspendflag = suspendflag;
	}

	/**
	 * @return the suspendmemo
	 */
	public String getSuspendmemo() {
		return suspendmemo;
	}

	/**
	 * @param suspendmemo
	 *            the suspendmemo to set
	 */
	public void setSuspendmemo(String suspendmemo) {
		this.suspendmemo = suspendmemo;
	}

	public boolean saveDistrict(JSONObject jo) {
		boolean ok = false;
		try {
			// Every key is optional: strings default to "" and numbers to 0. A partial object such
			// as {"district":"A"} still returns true, with every other field at its default.
			setLibaryCode(jo.optString("libarycode", ""));
			setDistrictCode(jo.optString("districtcode", ""));
			setDistrict(jo.optString("district", ""));
			setAppartmentCode(jo.optString("appartmentcode", ""));
			setAppartment(jo.optString("appartment", ""));
			setDescription(jo.optString("description", ""));
			setAddress(jo.optString("address", ""));
			setIsAppartment(jo.optInt("isappartment", 0));
			// optInt also parses numeric strings, so "1" and 1 both give 1. Anything it cannot
			// parse gives 0.
			setIsOpen(jo.optInt("isopen", 0));
			setLongitude(jo.optDouble("longitude", 0.0));
			setLatitude(jo.optDouble("latitude", 0.0));
			setPickAddressId(jo.optLong("pickaddressid", 0));
			setMemo(jo.optString("memo", ""));
			setOptime(jo.optString("optime", ""));
			setLibcode(jo.optString("libcode", ""));
			setDistance(jo.optDouble("distance", 0.0));
			setSuspendflag(jo.optString("suspendflag", ""));
			setSuspendmemo(jo.optString("suspendmemo", ""));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("libarycode", this.libaryCode);
			json.putOpt("districtcode", this.districtCode);
			json.putOpt("district", this.district);
			json.putOpt("appartmentcode", this.appartmentCode);
			json.putOpt("appartment", this.appartment);
			json.putOpt("description", this.description);
			json.putOpt("address", this.address);
			// This is the last key written; fields after isappartment are left out of the built
			// object.
			json.putOpt("isappartment", this.isAppartment);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

}
