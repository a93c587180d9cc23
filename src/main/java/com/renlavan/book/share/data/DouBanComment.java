package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A review of the book taken from Douban, merged into the book's comment list.
 */
public class DouBanComment extends Data {

	private static final long serialVersionUID = 1L;

	private String summary;
	private String peoplename;
	private Integer rating;
	/**
	 * "yyyy-MM-dd'T'HH:mm:ssZ"
	 */
	private String published;

	public DouBanComment() {
	}

	/**
	 * Missing text keys become "". A missing rating stays null.
	 */
	public boolean saveDouBanComment(JSONObject jo) {
		boolean ok = false;
		try {
			summary = jo.optString("summary", "");
			peoplename = jo.optString("peoplename", "");
			rating = jo.has("rating") ? Integer.valueOf(jo.optInt("rating")) : null;
			published = jo.optString("published", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getSummary() {
		return summary;
	}

	public String getPeoplename() {
		return peoplename;
	}

	public Integer getRating() {
		return rating;
	}

	public String getPublished() {
		return published;
	}
}
