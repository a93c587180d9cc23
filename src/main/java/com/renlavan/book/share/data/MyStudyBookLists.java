/*
 * Holds a page of MyStudyBookList entries, together with a total count and the key it was built
 * from. The key constructor reads "totalResults" and the "data" array. parse reads the array under
 * its own key and appends to the current list, so successive pages build up in one instance.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudyBookLists  extends Data{


	private int totalResults;
	private String tag;

	private List<MyStudyBookList> bookLists;
	public MyStudyBookLists(){
		this.bookLists=new ArrayList<MyStudyBookList> ();
	}
	/**
	 * Reads the "data" array, not key; key is only kept as tag. A missing "data" array leaves the
	 * list empty.
	 */
	public MyStudyBookLists(String key,
			JSONObject jo) {

		this.totalResults = jo.optInt("totalResults", 0);
		
		this.tag = key;
		this.getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray("data");
		List<MyStudyBookList> feed = data == null ? new ArrayList<MyStudyBookList>() : toList(data);
		this.bookLists = feed;
		
	}
	
	/**
	 * A non-object element gives null from optJSONObject; MyStudyBookList swallows the resulting
	 * exception, so that entry is added with no fields set.
	 */
	private List<MyStudyBookList> toList(JSONArray ja) {
		List<MyStudyBookList> result = new ArrayList<MyStudyBookList>();
		for (int i = 0; i < ja.length(); i++) {
			MyStudyBookList book = new MyStudyBookList(ja.optJSONObject(i));
			result.add(book);
		}
		return result;
	}
	
	/**
	 * getJSONArray throws JSONException when key is missing or not an array, and the list is then
	 * unchanged. On success the new entries are appended, and only this page is returned.
	 */
	public List<MyStudyBookList> parse(String key, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(key);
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
