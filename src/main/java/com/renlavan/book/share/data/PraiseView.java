package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * An entry of the reader's favourites. flag tells what it points at: 1 a library book
 * (bookrecno + libcode), 2 a book in a study (shelfid is the study), anything else a book of the
 * union catalogue (bookid).
 */
public class PraiseView extends Data {

	private static final long serialVersionUID = 1L;

	private Long bookid;
	private Long bookrecno;
	private int flag;
	private String libcode;
	private String shelfid;
	private String title;
	private String author;
	private String bookjpgs;

	public PraiseView() {
	}

	public PraiseView(JSONObject jo) {
		savePraiseView(jo);
	}

	/**
	 * Missing ids become 0 and missing text "".
	 */
	public boolean savePraiseView(JSONObject jo) {
		boolean ok = false;
		try {
			bookid = jo.optLong("bookid", 0);
			bookrecno = jo.optLong("bookrecno", 0);
			flag = jo.optInt("flag", 0);
			libcode = jo.optString("libcode", "");
			shelfid = jo.optString("shelfid", "");
			title = jo.optString("title", "");
			author = jo.optString("author", "");
			bookjpgs = jo.optString("bookjpgs", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public Long getBookid() {
		return bookid;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public int getFlag() {
		return flag;
	}

	public String getLibcode() {
		return libcode;
	}

	public String getShelfid() {
		return shelfid;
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
}
