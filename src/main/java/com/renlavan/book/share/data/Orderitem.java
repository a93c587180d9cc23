/*
 * Holds one order item's book record, filled by saveOrderitem after the no-arg constructor and
 * read back only through getters. Text keys default to "" and numbers to 0, so after a completed
 * read no field is null. Before any save, bookID and every String are null and status is 0.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * One book of an order or parcel: the catalogue record (bookID is its record number in the
 * library libCode) and the state of this item.
 */
public class Orderitem extends Data {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long: null until saveOrderitem runs, 0 after a save whose reply had no bookID.
	 */
	private Long bookID;
	private String libCode;
	private String title;
	private String author;
	private String subject;
	private String summary;
	private String publisher;
	private String pubdate;
	private String isbn;
	private String issn;
	private String bookjpgs;
	private String bookjpgb;
	private int status;

	public Orderitem() {
	}

	/**
	 * Missing text keys become "", missing numbers 0.
	 */
	public boolean saveOrderitem(JSONObject jo) {
		// Returns false only if an exception stops the read; the keys read before it keep their
		// new values.
		boolean ok = false;
		try {
			// optLong converts a numeric string such as "123"; a value it cannot read as a number
			// gives 0, the same as a missing key.
			bookID = jo.optLong("bookID", 0);
			libCode = jo.optString("libCode", "");
			title = jo.optString("title", "");
			author = jo.optString("author", "");
			subject = jo.optString("subject", "");
			summary = jo.optString("summary", "");
			publisher = jo.optString("publisher", "");
			pubdate = jo.optString("pubdate", "");
			isbn = jo.optString("isbn", "");
			issn = jo.optString("issn", "");
			bookjpgs = jo.optString("bookjpgs", "");
			bookjpgb = jo.optString("bookjpgb", "");
			// A missing status also gives 0, so it cannot be told apart from an item sent with
			// status 0.
			status = jo.optInt("status", 0);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public Long getBookID() {
		return bookID;
	}

	public String getLibCode() {
		return libCode;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}

	public String getSummary() {
		return summary;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getIssn() {
		return issn;
	}

	public String getBookjpgs() {
		return bookjpgs;
	}

	public String getBookjpgb() {
		return bookjpgb;
	}

	public int getStatus() {
		return status;
	}
}
