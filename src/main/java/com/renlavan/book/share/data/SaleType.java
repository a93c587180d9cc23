package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A category a book for sale can be filed under. Same record as a study's BookType.
 */
public class SaleType extends BookType {

	private static final long serialVersionUID = 1L;

	public SaleType() {
	}

	public boolean saveSaleType(JSONObject jo) {
		return saveBookType(jo);
	}
}
