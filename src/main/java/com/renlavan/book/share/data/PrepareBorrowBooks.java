/*
 * Collects BookList entries from a "data" JSON array together with a "totalnum" count. Both
 * parseData and parse append to bookLists, so repeated calls accumulate entries.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可借阅的图书列表
 */
public class PrepareBorrowBooks extends Data{
	/**
	 * Copied from "totalnum" (default 0) and not derived from the size of bookLists.
	 */
	private int totalResults;
	private String tag;
	
	private List<BookList> bookLists = new ArrayList<BookList>();

	/**
	 * totalResults is overwritten on each call, while bookLists keeps growing.
	 */
	public void parseData(String tag, JSONObject jo) {
		this.totalResults = jo.optInt("totalnum", 0);
		this.tag = tag;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		// A missing or non-array "data" adds no entries.
		JSONArray data = jo.optJSONArray("data");
		if (data == null) {
			return;
		}
		List<BookList> feed = toList(data);
		bookLists.addAll(feed);
	}

	private List<BookList> toList(JSONArray jsonArray) {
		List<BookList> result = new ArrayList<BookList>();

		for (int i = 0; i < jsonArray.length(); i++) {
			result.add(new BookList(jsonArray.optJSONObject(i)));
		}

		return result;
	}
	
	/**
	 * Throws JSONException when key is missing or not an array. Returns only the batch parsed by
	 * this call, which has also been appended to bookLists.
	 */
	public List<BookList> parse(String key, JSONObject json)
			throws JSONException {
		JSONArray data = json.getJSONArray(key);
		List<BookList> feed = toList(data);
		bookLists.addAll(feed);
		return feed;
	}

	public List<BookList> getBookLists() {
		return bookLists;
	}

	/**
	 * Later parses append into the list given here.
	 */
	public void setBookLists(List<BookList> books) {
		this.bookLists = books;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}


}
