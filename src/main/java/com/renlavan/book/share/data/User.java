/*
 * Holds the logged-in reader's account, counts and pickup point, filled by the constructor through
 * saveUser and later changed through setters for most text fields. A completed read leaves no
 * field null, as missing text keys become "" and missing counts 0. enshrineCount, fansCount,
 * focusCount, libcodes and userSrc have no setter, so only saveUser changes them. Calling saveUser
 * again on the same object overwrites every field from the new reply, including "" for keys that
 * reply lacks.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * The logged-in reader, built from the "user" object of the login reply.
 */
public class User extends Data {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userDisplay;
	private String userMobile;
	private String userEmail;
	private String cardNumber;
	private String address;
	private String startDate;
	private String endDate;
	private String debt;
	private String money;
	/**
	 * The only count with a setter, so it can change after login without a new reply.
	 */
	private int notiCount;
	private int enshrineCount;
	private int fansCount;
	private int focusCount;
	/**
	 * Codes of the libraries the reader may use, as one string (e.g. "ST,SZ").
	 */
	private String libcodes;
	private String userSrc;
	/**
	 * "1" while the account is not yet registered in the app.
	 */
	private String status;
	private String suspendflag;
	private String suspendmemo;
	// the pickup point the reader chose
	private String userAppartment;
	private String userDistrict;
	private String appartment;
	private String district;
	private String pickAddress;
	private String description;

	/**
	 * The result of saveUser is dropped, so a failed read still yields an object, with the fields
	 * after the failing key left null or 0.
	 */
	public User(JSONObject jo) {
		saveUser(jo);
	}

	/**
	 * Missing text keys become "", missing counts 0.
	 */
	public boolean saveUser(JSONObject jo) {
		// With a null jo the first optString throws, every String stays null, the counts stay 0
		// and false is returned.
		boolean ok = false;
		try {
			setUserId(jo.optString("userId", ""));
			setUserDisplay(jo.optString("userDisplay", ""));
			setUserMobile(jo.optString("userMobile", ""));
			setUserEmail(jo.optString("userEmail", ""));
			setCardNumber(jo.optString("cardNumber", ""));
			setAddress(jo.optString("address", ""));
			setStartDate(jo.optString("startDate", ""));
			setEndDate(jo.optString("endDate", ""));
			setDebt(jo.optString("debt", ""));
			setMoney(jo.optString("money", ""));
			// optInt converts a numeric string such as "3"; a value it cannot read as a number
			// gives 0, like a missing key.
			setNotiCount(jo.optInt("notiCount", 0));
			enshrineCount = jo.optInt("enshrineCount", 0);
			fansCount = jo.optInt("fansCount", 0);
			focusCount = jo.optInt("focusCount", 0);
			libcodes = jo.optString("libcodes", "");
			userSrc = jo.optString("userSrc", "");
			// A missing status becomes "", which differs from "1", so it reads as a registered
			// account.
			setStatus(jo.optString("status", ""));
			suspendflag = jo.optString("suspendflag", "");
			suspendmemo = jo.optString("suspendmemo", "");
			// The user* pickup fields and appartment and district come from separate keys and are
			// set separately; nothing here copies one pair into the other.
			setUserAppartment(jo.optString("userAppartment", ""));
			setUserDistrict(jo.optString("userDistrict", ""));
			setAppartment(jo.optString("appartment", ""));
			setDistrict(jo.optString("district", ""));
			setPickAddress(jo.optString("pickAddress", ""));
			setDescription(jo.optString("description", ""));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDisplay() {
		return userDisplay;
	}

	public void setUserDisplay(String userDisplay) {
		this.userDisplay = userDisplay;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDebt() {
		return debt;
	}

	public void setDebt(String debt) {
		this.debt = debt;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getNotiCount() {
		return notiCount;
	}

	public void setNotiCount(int notiCount) {
		this.notiCount = notiCount;
	}

	public int getEnshrineCount() {
		return enshrineCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public String getLibcodes() {
		return libcodes;
	}

	public String getUserSrc() {
		return userSrc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuspendflag() {
		return suspendflag;
	}

	public String getSuspendmemo() {
		return suspendmemo;
	}

	public void setSuspendflag(String suspendflag) {
		this.suspendflag = suspendflag;
	}

	public void setSuspendmemo(String suspendmemo) {
		this.suspendmemo = suspendmemo;
	}

	public String getUserAppartment() {
		return userAppartment;
	}

	public void setUserAppartment(String userAppartment) {
		this.userAppartment = userAppartment;
	}

	public String getUserDistrict() {
		return userDistrict;
	}

	public void setUserDistrict(String userDistrict) {
		this.userDistrict = userDistrict;
	}

	public String getAppartment() {
		return appartment;
	}

	public void setAppartment(String appartment) {
		this.appartment = appartment;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPickAddress() {
		return pickAddress;
	}

	public void setPickAddress(String pickAddress) {
		this.pickAddress = pickAddress;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
