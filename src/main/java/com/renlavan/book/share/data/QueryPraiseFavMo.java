package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * Whether the reader has recommended (status) and favourited (isStore) a book, book list or
 * study, with the counts of both. Flags are "0" or "1"; all values are kept as text.
 */
public class QueryPraiseFavMo extends Data {

	private static final long serialVersionUID = 1L;

	private String status;
	private String num;
	private String isStore;
	private String storeNum;

	public QueryPraiseFavMo() {
	}

	public QueryPraiseFavMo(JSONObject jo) {
		saveQueryPraiseFavMo(jo);
	}

	/**
	 * Flags default to "0" and counts to "0" when missing.
	 */
	public boolean saveQueryPraiseFavMo(JSONObject jo) {
		boolean ok = false;
		try {
			status = jo.optString("status", "0");
			num = jo.optString("num", "0");
			isStore = jo.optString("isStore", "0");
			storeNum = jo.optString("storeNum", "0");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getStatus() {
		return status;
	}

	public String getNum() {
		return num;
	}

	public String getIsStore() {
		return isStore;
	}

	public String getStoreNum() {
		return storeNum;
	}
}
