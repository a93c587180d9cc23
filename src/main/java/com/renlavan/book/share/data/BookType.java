package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A category of books in a study, with the number of books in it. The code "nsbk" stands for the
 * books not yet sorted into a category.
 */
public class BookType extends Data {

	private static final long serialVersionUID = 1L;

	private String catecode;
	private String catename;
	private int catenum;

	public BookType() {
	}

	public BookType(JSONObject jo) {
		saveBookType(jo);
	}

	/**
	 * Missing keys give "" and 0.
	 */
	public boolean saveBookType(JSONObject jo) {
		boolean ok = false;
		try {
			catecode = jo.optString("catecode", "");
			catename = jo.optString("catename", "");
			catenum = jo.optInt("catenum", 0);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getCatecode() {
		return catecode;
	}

	public String getCatename() {
		return catename;
	}

	public int getCatenum() {
		return catenum;
	}
}
