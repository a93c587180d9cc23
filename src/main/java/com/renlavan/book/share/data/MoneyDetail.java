package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * An entry of the balance or deposit history: the same ledger record as IntegralDetail, with the
 * amount of money it moved.
 */
public class MoneyDetail extends IntegralDetail {

	private static final long serialVersionUID = 1L;

	/**
	 * Amount as sent, e.g. "-20.00".
	 */
	private String money;

	public MoneyDetail() {
	}

	/**
	 * Reads the IntegralDetail keys plus "money". Missing keys become "".
	 */
	public boolean saveMoneyDetail(JSONObject jo) {
		boolean ok = saveIntegralDetail(jo);
		try {
			money = jo.optString("money", "");
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	public String getMoney() {
		return money;
	}
}
