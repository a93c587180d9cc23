package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book of the union (global) catalogue: a Book with its price and lending fee. Its id getter is
 * spelled getBookid.
 */
public class GlobalBook extends Book {

	private static final long serialVersionUID = 1L;

	/**
	 * Lending fee in points; 0 means the fee is worked out from the price.
	 */
	private long loanprice;

	public GlobalBook() {
		super();
	}

	public GlobalBook(JSONObject jo) {
		super();
		saveBook(jo);
	}

	/**
	 * Reads the Book keys plus "price" and "loanprice". A missing price stays null, which the
	 * screens test for.
	 */
	@Override
	public boolean saveBook(JSONObject jo) {
		boolean ok = super.saveBook(jo);
		try {
			setPrice(jo.optString("price", null));
			setLoanprice(jo.optLong("loanprice", 0));
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	@Override
	public JSONObject buildJSON() {
		JSONObject json = super.buildJSON();
		if (json == null) {
			json = new JSONObject();
		}
		try {
			json.putOpt("price", getPrice());
			json.put("loanprice", loanprice);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public Long getBookid() {
		return getBookId();
	}

	public long getLoanprice() {
		return loanprice;
	}

	public void setLoanprice(long loanprice) {
		this.loanprice = loanprice;
	}
}
