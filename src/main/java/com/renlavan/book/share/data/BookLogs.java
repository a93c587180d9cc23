/*
 * Accumulates BookLog entries from JSON arrays; every parse adds to the same list that getItem
 * returns.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookLogs extends Data {

	private static final long serialVersionUID = 1L;

	private List<BookLog> bookLogList;
	
	public BookLogs() {
		bookLogList = new ArrayList<BookLog>();
	}
	
	// Appends the parsed entries to the existing log list.
	private List<BookLog> toList(JSONArray array) {

		for (int i = 0; i < array.length(); i++) {
			BookLog bookLog = new BookLog();
			bookLog.saveBookLog(array.optJSONObject(i));
			bookLogList.add(bookLog);
		}
		return bookLogList;
	}

	public List<BookLog> getItem() {
		return bookLogList;
	}

	/**
	 * Throws JSONException when the key is missing or not an array, before anything is added;
	 * parsing the same response twice stores its entries twice.
	 */
	public void parse(String key, JSONObject json) throws JSONException {

		JSONArray data = json.getJSONArray(key);
		toList(data);
	}
}
