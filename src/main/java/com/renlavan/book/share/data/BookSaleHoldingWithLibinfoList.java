/*
 * Wraps a list of BookSaleHoldingWithLibinfo entries built from a JSON response. The tagged
 * constructor replaces the list from the nested data.data array, while parse appends the array
 * found under a given key inside data to the existing list.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSaleHoldingWithLibinfoList extends Data implements  Serializable  {
	private static final long serialVersionUID = 1L;
	private List<BookSaleHoldingWithLibinfo>  bookSaleList;
	private int totalResults;
	private String tag;
	
	public BookSaleHoldingWithLibinfoList(){
		this.bookSaleList=new   ArrayList<BookSaleHoldingWithLibinfo>();
	}
	
	public BookSaleHoldingWithLibinfoList(String tag, JSONObject jo){
		totalResults=jo.optInt("totalResults",0);
		this.tag=tag;
		getItems(jo);
	}
	/**
	 * A missing outer or inner data node gives an empty list, never null; for example, {"data":{}}
	 * yields zero entries.
	 */
	private void getItems(JSONObject jo) {
		JSONObject outer = jo.optJSONObject("data");
		JSONArray data = outer == null ? null : outer.optJSONArray("data");
		List<BookSaleHoldingWithLibinfo> feed = data == null ? new ArrayList<BookSaleHoldingWithLibinfo>() : toList(data);
		this.bookSaleList = feed;
	}
	 
    private List<BookSaleHoldingWithLibinfo> toList(JSONArray jsonArray){
    		List<BookSaleHoldingWithLibinfo> result = new ArrayList<BookSaleHoldingWithLibinfo>();
    		for (int i = 0; i < jsonArray.length(); i++) {
    			result.add(new BookSaleHoldingWithLibinfo(jsonArray.optJSONObject(i)));
    		} 
    		return result;
    }
	
	/**
	 * Appends the new batch to bookSaleList and returns only that batch; getJSONArray throws
	 * JSONException when the key is absent or not an array.
	 */
	public List<BookSaleHoldingWithLibinfo> parse(String key, JSONObject jo) throws JSONException {
		JSONArray  data=jo.optJSONObject("data").getJSONArray(key);
		List<BookSaleHoldingWithLibinfo> feed  = toList(data);
		bookSaleList.addAll(feed);
		return feed;
	}
	
	public List<BookSaleHoldingWithLibinfo> getBookLists() {
		return bookSaleList;
	}

	public void setBookLists(List<BookSaleHoldingWithLibinfo> books) {
		this.bookSaleList = books;
	}

}
