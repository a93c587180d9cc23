package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * An Alipay payment the server prepared (debt, deposit, points): the order fields OrderUtils puts
 * into the order string and the server's signature of that string.
 */
public class AlipayDebt extends Data {

	private static final long serialVersionUID = 1L;

	private String partner;
	private String seller;
	private String outTradeNo;
	private String subject;
	private String body;
	/**
	 * Amount in yuan, e.g. "20.00".
	 */
	private String totalFee;
	private String notifyUrl;
	private String sign;

	public AlipayDebt() {
	}

	public AlipayDebt(JSONObject jo) {
		saveAlipayDebt(jo);
	}

	/**
	 * Missing keys become "".
	 */
	public boolean saveAlipayDebt(JSONObject jo) {
		boolean ok = false;
		try {
			partner = jo.optString("partner", "");
			seller = jo.optString("seller", "");
			outTradeNo = jo.optString("outTradeNo", "");
			subject = jo.optString("subject", "");
			body = jo.optString("body", "");
			totalFee = jo.optString("totalFee", "");
			notifyUrl = jo.optString("notifyUrl", "");
			sign = jo.optString("sign", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller() {
		return seller;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getSign() {
		return sign;
	}
}
