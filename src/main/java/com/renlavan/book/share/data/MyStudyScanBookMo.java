package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A book in the list of scanned books to add to the study. bookid is empty for an ISBN the
 * catalogue did not know; reScan marks a book that was scanned again.
 */
public class MyStudyScanBookMo extends Data {

	private static final long serialVersionUID = 1L;

	private String bookid;
	private String isbn;
	private String title;
	private boolean reScan;

	public MyStudyScanBookMo() {
	}

	public MyStudyScanBookMo(JSONObject jo) {
		saveMyStudyScanBookMo(jo);
	}

	/**
	 * Missing keys become "". reScan is the screen's own mark and is not read.
	 */
	public boolean saveMyStudyScanBookMo(JSONObject jo) {
		boolean ok = false;
		try {
			bookid = jo.optString("bookid", "");
			isbn = jo.optString("isbn", "");
			title = jo.optString("title", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isReScan() {
		return reScan;
	}

	public void setReScan(boolean reScan) {
		this.reScan = reScan;
	}
}
