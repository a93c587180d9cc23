/*
 * Holds the seven strings of one WeChat Pay request. saveWeixinDebt fills them from a JSONObject,
 * either directly or through the JSON constructor. Callers read them back only through the
 * getters, as there are no setters.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A WeChat Pay request prepared and signed by the server, handed as is to the WeChat PayReq.
 */
public class WeixinDebt extends Data {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	/**
	 * Leaves every field null until saveWeixinDebt runs.
	 */
	public WeixinDebt() {
	}

	public WeixinDebt(JSONObject jo) {
		saveWeixinDebt(jo);
	}

	/**
	 * Missing keys become "".
	 */
	public boolean saveWeixinDebt(JSONObject jo) {
		// ok becomes true only after all seven reads. A null jo throws at the first read; the
		// exception is printed and caught, and false comes back with the fields still null.
		boolean ok = false;
		try {
			appId = jo.optString("appId", "");
			partnerId = jo.optString("partnerId", "");
			prepayId = jo.optString("prepayId", "");
			packageValue = jo.optString("packageValue", "");
			nonceStr = jo.optString("nonceStr", "");
			timeStamp = jo.optString("timeStamp", "");
			sign = jo.optString("sign", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
