package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询的书列表
 */
public class FindBookInfoList extends Data {
	private static final long serialVersionUID = 2544589599091565367L;
	private List<FindBook>    findBooks;

	public FindBookInfoList() {
		findBooks = new ArrayList<FindBook>();
	}

	/**
	 * t is ignored, and the list is always read from "data". A missing key gives an empty list.
	 */
	public FindBookInfoList(String t, JSONObject jo) {
		super();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray("data");
		List<FindBook> feed = data == null ? new ArrayList<FindBook>() : toList(data);
		// Replaces the list rather than appending to it.
		findBooks = feed;
	}

	private List<FindBook> toList(JSONArray ja) {
		List<FindBook> result = new ArrayList<FindBook>();
		for (int i = 0; i < ja.length(); i++) {
			result.add(new FindBook(ja.optJSONObject(i)));
		}
		return result;
	}

	public List<FindBook> parse(String t, JSONObject jo) throws JSONException {
		// Reads key t and appends to findBooks.
		JSONArray data = jo.getJSONArray(t);
		List<FindBook> feed = toList(data);
		findBooks.addAll(feed);
		return feed;
	}

	public void clear() {
		if (findBooks != null) {
			findBooks.clear();
		}
	}

	/**
	 * @return the findBooks
	 */
	public List<FindBook> getFindBooks() {
		return findBooks;
	}

	/**
	 * @param findBooks
	 *            the findBooks to set
	 */
	public void setFindBooks(List<FindBook> findBooks) {
		// Stores the given list itself, so later clear or parse calls change the caller's list.
		this.findBooks = findBooks;
	}

}
