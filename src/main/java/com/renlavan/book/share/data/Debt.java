/*
 * Holds one outstanding-fee record for a reader as six strings. saveDebtRecords fills it from a
 * JSON object and buildJSON writes it back under the same keys, including the camel-case
 * "feeName", so a record that is read and then rebuilt keeps its key names.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欠款
 */
public class Debt extends Data {

	/**
	 * 条形码
	 */
	private String barcode;
	/**
	 * 金额
	 */
	private String fee;
	/**
	 * 款型名
	 */
	private String feename;
	/**
	 * 读者证号
	 */
	private String rdid;
	/**
	 * 日期
	 */
	private String regtime;
	/**
	 * 书名
	 */
	private String title;

	public Debt() {
		super();
	}

	public Debt(JSONObject jo) {
		super();
		// The boolean result is dropped here. A null jo makes the first optString call throw; the
		// catch logs it, and every field stays null.
		saveDebtRecords(jo);
	}

	public boolean saveDebtRecords(JSONObject jo) {
		boolean ok = false;
		try {
			// A missing key becomes an empty string, so after a successful call no field is null.
			setBarcode(jo.optString("barcode", ""));
			setFee(jo.optString("fee", ""));
			setFeename(jo.optString("feeName", ""));
			setRdid(jo.optString("rdid", ""));
			setRegtime(jo.optString("regtime", ""));
			setTitle(jo.optString("title", ""));

			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {

			// putOpt skips null values, so an instance built with the no-argument constructor and
			// never filled produces an object with none of these keys.
			json.putOpt("barcode", this.barcode);
			json.putOpt("fee", this.fee);
			json.putOpt("feeName", this.feename);
			json.putOpt("rdid", this.rdid);
			json.putOpt("regtime", this.regtime);
			json.putOpt("title", this.title);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFeename() {
		return feename;
	}

	public void setFeename(String feename) {
		this.feename = feename;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
