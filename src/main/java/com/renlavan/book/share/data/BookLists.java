/*
 * Keeps a growing list of BookList items along with a totalResults count from the same response.
 * The constructor reads the first page from "data", and each parse call appends one more keyed
 * array and returns just that batch. For example, a first page of 10 followed by a parse of 10
 * leaves 20 items, while totalResults stays at the value first read.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookLists extends Data {

	private List<BookList> bookLists;

	private int totalResults;

	private String tag;
	
	public BookLists() {
		bookLists = new ArrayList<BookList>();
	}
	
	/**
	 * totalResults comes from the top level and defaults to 0. Without a "data" array the list is
	 * empty.
	 */
	public BookLists(String tag, JSONObject json) {
		this.totalResults = json.optInt("totalResults", 0);
		this.tag = tag;
		getItems(json);
	}
	
	private void getItems(JSONObject json) {
		JSONArray data = json.optJSONArray("data");
		List<BookList> feed = data == null ? new ArrayList<BookList>() : toList(data);
		this.bookLists = feed;
	}
	
	private List<BookList> toList(JSONArray array) {
		List<BookList> result = new ArrayList<BookList>();
		for (int i = 0; i < array.length(); i++) {
			result.add(new BookList(array.optJSONObject(i)));
		}
		return result;
	}

	public List<BookList> parse(String key, JSONObject json) throws JSONException {
		JSONArray data = json.getJSONArray(key);
		List<BookList> feed = toList(data);
		bookLists.addAll(feed);
		return feed;
	}

	public List<BookList> getBooks() {
		return bookLists;

	}

	public void setBooks(List<BookList> books) {
		this.bookLists = books;
	}
}
