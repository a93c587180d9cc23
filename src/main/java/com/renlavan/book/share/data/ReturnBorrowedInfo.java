/*
 * Holds savings, integral counts and item and order ids read from one JSON object by pareseData;
 * no constructor parses, so a new instance keeps zeros and nulls until that call.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class ReturnBorrowedInfo extends Data {
	private double saving;
	private int integral;
	private String itemid;
	private String orderid;
	private int availableIntegral;
	private int loanIntegral;
	private int totalIntegral;
	/**
	 * Kept as text while saving is a double, so the two are read with different parsers and a
	 * numeric totalsaving is not converted.
	 */
	private String totalsaving;

	public double getSaving() {
		return saving;
	}

	public void setSaving(double saving) {
		this.saving = saving;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getAvailableIntegral() {
		return availableIntegral;
	}

	public void setAvailableIntegral(int availableIntegral) {
		this.availableIntegral = availableIntegral;
	}

	public int getLoanIntegral() {
		return loanIntegral;
	}

	public void setLoanIntegral(int loanIntegral) {
		this.loanIntegral = loanIntegral;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public String getTotalsaving() {
		return totalsaving;
	}

	public void setTotalsaving(String totalsaving) {
		this.totalsaving = totalsaving;
	}

	/**
	 * Every key has a default, so a missing key yields 0 or "" and the method still returns true;
	 * for example "integral": "5" parses to 5. Only an exception such as a null json leads to
	 * false, with no field changed.
	 */
	public boolean pareseData(JSONObject json) {
		try {
			setSaving(json.optDouble("saving", 0));
			setIntegral(json.optInt("integral", 0));
			setItemid(json.optString("itemid", ""));
			setOrderid(json.optString("orderid", ""));
			setAvailableIntegral(json.optInt("availableIntegral", 0));
			setLoanIntegral(json.optInt("loanIntegral", 0));
			setTotalIntegral(json.optInt("totalIntegral", 0));
			setTotalsaving(json.optString("totalsaving", ""));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
