/*
 * Holds a page of MyStudyScanBookMo entries, together with a total count and the key it was built
 * from. The key constructor reads "totalResults" and the "data" array. parse reads the array under
 * its own key and appends to the current list, so successive pages build up in one instance.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudyScanBookMos  extends Data{


	private int totalResults;
	private String tag;

	private List<MyStudyScanBookMo> books;
	public MyStudyScanBookMos(){
		this.books=new ArrayList<MyStudyScanBookMo> ();
	}
	/**
	 * Reads the "data" array, not key; key is only kept as tag. A missing "data" array leaves the
	 * list empty.
	 */
	public MyStudyScanBookMos(String key,
			JSONObject jo) {

		this.totalResults = jo.optInt("totalResults", 0);
		
		this.tag = key;
		this.getItems(jo);
	}
	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray("data");
		List<MyStudyScanBookMo> feed = data == null ? new ArrayList<MyStudyScanBookMo>() : toList(data);
		this.books = feed;
		
	}
	/**
	 * Every element, including a null from optJSONObject for a non-object, is handed to the
	 * MyStudyScanBookMo constructor, and the result is added in array order.
	 */
	private List<MyStudyScanBookMo> toList(JSONArray ja) {
		List<MyStudyScanBookMo> result = new ArrayList<MyStudyScanBookMo>();
		for (int i = 0; i < ja.length(); i++) {
			MyStudyScanBookMo book = new MyStudyScanBookMo(ja.optJSONObject(i));
			result.add(book);
		}
		return result;
	}
	
	/**
	 * getJSONArray throws JSONException when key is missing or not an array, which leaves books
	 * unchanged. On success the new items are appended, and only this page is returned.
	 */
	public List<MyStudyScanBookMo> parse(String key, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(key);
		List<MyStudyScanBookMo> feed = toList(data);
		this.books.addAll(feed);
		
		return feed;
	}
	
	public List<MyStudyScanBookMo> getBooks() {
		return books;
	}
	public void setBooks(List<MyStudyScanBookMo> books) {
		this.books = books;
	}

}
