package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A book in a recommendation list (same author, same type, friends' picks): a plain Book.
 */
public class SearchBook extends Book {

	private static final long serialVersionUID = 1L;

	public SearchBook(JSONObject jo) {
		super(jo);
	}
}
