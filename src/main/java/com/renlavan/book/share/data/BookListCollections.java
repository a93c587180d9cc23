/*
 * Collects MyStudyBookList items from JSON: the two-argument constructor replaces the list with
 * the "data" array, and parse appends a further keyed array. parse returns only the items it just
 * read, so a caller can handle one batch while the full list keeps growing.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListCollections extends Data {

	private List<MyStudyBookList> bookLists;

	
	public BookListCollections() {
		bookLists = new ArrayList<MyStudyBookList>();
	}
	
	/**
	 * The string argument is ignored. Items always come from "data"; without an array there the
	 * list is empty.
	 */
	public BookListCollections(String string, JSONObject json) {
		getItems(json);
	}
	
	private void getItems(JSONObject json) {
		JSONArray data = json.optJSONArray("data");
		List<MyStudyBookList> feed = data == null ? new ArrayList<MyStudyBookList>() : toList(data);
		this.bookLists = feed;
	}
	
	private List<MyStudyBookList> toList(JSONArray array) {
		
		List<MyStudyBookList> result = new ArrayList<MyStudyBookList>();
		for (int i = 0; i < array.length(); i++) {
			result.add(new MyStudyBookList(array.optJSONObject(i)));
		}
		return result;
	}

	/**
	 * Throws JSONException if the key is missing or not an array, and the list is then left
	 * unchanged.
	 */
	public List<MyStudyBookList> parse(String key, JSONObject json) throws JSONException {
		JSONArray data = json.getJSONArray(key);
		List<MyStudyBookList> feed = toList(data);
		this.bookLists.addAll(feed);
		return feed;
	}
	
	public List<MyStudyBookList> getBookLists() {
		return bookLists;

	}

	public void setBookLists(List<MyStudyBookList> books) {
		this.bookLists = books;
	}
}
