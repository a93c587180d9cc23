/*
 * Holds the catalogue fields of one scanned book as ten Strings, filled once by the constructor
 * through saveMyGoodsBookMos and then only read through getters. Because optString turns any JSON
 * value into its text, an id or size sent as a number is stored as its decimal text.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * Catalogue data found for a scanned ISBN, used to fill in a book the reader puts up for sale.
 */
public class MyGoodsBookMos extends Data {

	private static final long serialVersionUID = 1L;

	private String bookid;
	private String title;
	private String author;
	private String publisher;
	private String publishDate;
	private String isbn;
	private String summary;
	private String catename;
	private String bookjpgb;
	private String booksize;

	/**
	 * The result of the save is dropped, so an object whose read failed still gets built, with the
	 * fields after the failing key left null.
	 */
	public MyGoodsBookMos(JSONObject jo) {
		saveMyGoodsBookMos(jo);
	}

	/**
	 * Missing keys become "".
	 */
	public boolean saveMyGoodsBookMos(JSONObject jo) {
		// ok turns true only once all ten keys are read; with a null jo the first optString
		// throws, the trace is printed, false is returned and every field stays null.
		boolean ok = false;
		try {
			bookid = jo.optString("bookid", "");
			title = jo.optString("title", "");
			author = jo.optString("author", "");
			publisher = jo.optString("publisher", "");
			publishDate = jo.optString("publishDate", "");
			isbn = jo.optString("isbn", "");
			summary = jo.optString("summary", "");
			catename = jo.optString("catename", "");
			bookjpgb = jo.optString("bookjpgb", "");
			booksize = jo.optString("booksize", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getBookid() {
		return bookid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getSummary() {
		return summary;
	}

	public String getCatename() {
		return catename;
	}

	public String getBookjpgb() {
		return bookjpgb;
	}

	public String getBooksize() {
		return booksize;
	}
}
