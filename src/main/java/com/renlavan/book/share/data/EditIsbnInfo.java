package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * Catalogue data found for an ISBN the study scan did not recognise, shown for editing: a Book
 * whose price is read as well.
 */
public class EditIsbnInfo extends Book {

	private static final long serialVersionUID = 1L;

	public EditIsbnInfo() {
		super();
	}

	public EditIsbnInfo(JSONObject jo) {
		super();
		saveBook(jo);
	}

	@Override
	public boolean saveBook(JSONObject jo) {
		boolean ok = super.saveBook(jo);
		try {
			setPrice(jo.optString("price", ""));
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
}
