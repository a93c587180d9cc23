package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request by another reader (userid, udisplay) to borrow a book of the reader's study, waiting
 * for the owner to hand the copy (barcode) over or refuse it.
 */
public class Deliver extends Data {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String barcode;
	private long bookid;
	private String title;
	private String author;
	private String bookjpgs;
	private String userid;
	private String udisplay;
	private String regTime;
	/**
	 * Points the borrower pays for the loan.
	 */
	private int integral;

	public Deliver(JSONObject jo) {
		saveDeliver(jo);
	}

	/**
	 * Missing text keys become "", missing numbers 0.
	 */
	public boolean saveDeliver(JSONObject jo) {
		boolean ok = false;
		try {
			itemid = jo.optString("itemid", "");
			barcode = jo.optString("barcode", "");
			bookid = jo.optLong("bookid", 0);
			title = jo.optString("title", "");
			author = jo.optString("author", "");
			bookjpgs = jo.optString("bookjpgs", "");
			userid = jo.optString("userid", "");
			udisplay = jo.optString("udisplay", "");
			regTime = jo.optString("regTime", "");
			integral = jo.optInt("integral", 0);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Writes the keys saveDeliver reads. The book keys (bookid, title, author, bookjpgs) are the
	 * ones BookList reads, so the request opens as a study book. Returns null if a put fails.
	 */
	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("itemid", itemid);
			json.putOpt("barcode", barcode);
			json.put("bookid", bookid);
			json.putOpt("title", title);
			json.putOpt("author", author);
			json.putOpt("bookjpgs", bookjpgs);
			json.putOpt("userid", userid);
			json.putOpt("udisplay", udisplay);
			json.putOpt("regTime", regTime);
			json.put("integral", integral);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public String getItemid() {
		return itemid;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getBookjpgs() {
		return bookjpgs;
	}

	public String getUserid() {
		return userid;
	}

	public String getUdisplay() {
		return udisplay;
	}

	public String getRegTime() {
		return regTime;
	}

	public int getIntegral() {
		return integral;
	}
}
