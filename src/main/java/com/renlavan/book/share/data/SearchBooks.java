/*
 * Holds a list of SearchBook results and a total count read from a JSON response. parseData starts
 * over, taking the total from "totalnum" and the list from "data". parse appends the objects in
 * the array under key t to the current list without touching the total. Both build each SearchBook
 * from its own JSON object.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBooks extends Data {

	private int totalResults;
    private String tag;
   
    private List<SearchBook> SearchBookLists = new ArrayList<SearchBook>();
   
    /**
     * Replaces the list and takes the total from "totalnum", which is 0 when absent. A response
     * without a "data" array gives an empty list.
     */
    public void parseData(String t, JSONObject jo)
    {
        totalResults = jo.optInt("totalnum",0);
        tag = t;
        this.getItems(jo);
    }
    private void getItems(JSONObject jo){
        JSONArray data = jo.optJSONArray("data");
        List<SearchBook> feed = data == null ? new ArrayList<SearchBook>() : toList(data);
        SearchBookLists=feed;
    }
    
    private List<SearchBook> toList(JSONArray ja) {
   	 List<SearchBook> result = new ArrayList<SearchBook>();
        for(int i=0;i<ja.length();i++){
                result.add(new SearchBook(ja.optJSONObject(i)));
        }
        return result;
   }

   /**
    * Returns only the new items while the field grows: with 20 held and 10 read, the field has 30
    * and the result has 10. Throws JSONException if key t has no array.
    */
   public List<SearchBook> parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<SearchBook> feed = toList(data);
   	    SearchBookLists.addAll(feed);
        return feed;
   }
   
   
    public List<SearchBook> getSearchBookLists()
    {
    	return SearchBookLists;
    }
   
	/**
	 * Later calls to parse add into the given list itself.
	 */
	public void setBookLists(List<SearchBook> books) {
		this.SearchBookLists = books;
	}
	
	public int getTotalResults() {
		return totalResults;
	}
	
	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}
}
