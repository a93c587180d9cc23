package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * One book held in a study: the study book record of ShowBookDetails plus the holding id (id),
 * the lending fee (money), a cover upload waiting for approval (upbookjpgs) and the summary.
 */
public class BookList extends ShowBookDetails {

	private static final long serialVersionUID = 1L;

	private long money;
	private String upbookjpgs;
	private String summary;

	public BookList(JSONObject json) {
		super(json);
		saveBookList(json);
	}

	/**
	 * Reads the keys ShowBookDetails does not. Missing keys give "" and 0.
	 */
	private void saveBookList(JSONObject json) {
		try {
			id = json.optString("id", "");
			setMoney(json.optLong("money", 0));
			setUpbookjpgs(json.optString("upbookjpgs", ""));
			setSummary(json.optString("summary", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getUpbookjpgs() {
		return upbookjpgs;
	}

	public void setUpbookjpgs(String upbookjpgs) {
		this.upbookjpgs = upbookjpgs;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
