/*
 * Holds a page of BorrowBook records and a total count, both read from the object stored under a
 * tag or key in a JSON response; bookLists starts as an empty list rather than null.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowBooks  extends Data{
	private String tag;
	private int totalResults;
	private List<BorrowBook> bookLists =new   ArrayList<BorrowBook>();
	 
	public BorrowBooks(){
		 
	}
	/**
	 * tag must be assigned before getItems, which looks the sub-object up by it. If that key is
	 * absent, totalResults and bookLists keep their previous values.
	 */
	public void parseData(String tag, JSONObject jo){
		this.tag=tag;
		getItems(jo);
	}
	private void getItems(JSONObject jo) {
		JSONObject subjson=jo.optJSONObject(tag);
		if(subjson!=null )
		{
			// The count comes from totalnum, independent of how many records the data array holds.
			totalResults=subjson.optInt("totalnum",0);
			JSONArray  data = subjson.optJSONArray("data");
			List<BorrowBook> feed = toList(data);
			this.bookLists = feed;
		}
	}
	 
    private List<BorrowBook> toList(JSONArray jsonArray){
    		List<BorrowBook> result = new ArrayList<BorrowBook>();
    		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
    			result.add(new BorrowBook(jsonArray.optJSONObject(i)));
    		} 
    		return result;
    }
	
	/**
	 * Works like parseData but leaves tag unchanged; when the key is missing it returns the old
	 * list.
	 */
	public List<BorrowBook> parse(String key, JSONObject jo) throws JSONException {
		JSONObject subjson=jo.optJSONObject(key); 
		if(subjson!=null ){ 
			totalResults=subjson.optInt("totalnum",0);
			JSONArray  data=subjson.optJSONArray("data");
			List<BorrowBook> feed  = toList(data);
			bookLists=feed;
		}
		return bookLists;
	}
	
	public List<BorrowBook> getBookLists() {
		return bookLists;
	}

	public void setBookLists(List<BorrowBook> books) {
		this.bookLists = books;
	}
	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}
  
}
