/*
 * Wraps a list of BookType entries parsed from JSON: the tagged constructor reads the top-level
 * data array, and parse adds the array found under any given key.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTypes extends Data  {
	private List<BookType> bookTypes;
	private int totalResults;
	private String tag;
	
	public BookTypes(){
		this.bookTypes=new   ArrayList<BookType>();
	}
	
	public BookTypes(String tag, JSONObject jo){
		totalResults=jo.optInt("totalResults",0);
		this.tag=tag;
		getItems(jo);
	}
	/**
	 * Without a data array the list is set empty rather than null.
	 */
	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray("data");
		List<BookType> feed = data == null ? new ArrayList<BookType>() : toList(data);
		this.bookTypes = feed;
	}
	 
    private List<BookType> toList(JSONArray jsonArray){
    		List<BookType> result = new ArrayList<BookType>();
    		for (int i = 0; i < jsonArray.length(); i++) {
    			result.add(new BookType(jsonArray.optJSONObject(i)));
    		} 
    		return result;
    }
	
	/**
	 * Adds to the current list instead of replacing it, and returns just the new entries; a
	 * missing key throws JSONException.
	 */
	public List<BookType> parse(String key, JSONObject jo) throws JSONException {
		JSONArray  data=jo.getJSONArray(key);
		List<BookType> feed  = toList(data);
		bookTypes.addAll(feed);
		return feed;
	}
	
	public List<BookType> getBookLists() {
		return bookTypes;
	}

	public void setBookLists(List<BookType> books) {
		this.bookTypes = books;
	}

}
