/*
 * Builds a list of SaleType objects from a JSON array, each filled by its own saveSaleType. parse
 * replaces the list, and clear empties it in place, which also empties any list that getItems
 * returned before.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleTypeList extends Data{
	private static final long serialVersionUID = 1L;
	List<SaleType> saleTyleList = new ArrayList<SaleType>();
 
    private List<SaleType> toList(JSONArray ja) {
        List<SaleType> result = new ArrayList<SaleType>();
        for(int i=0;i<ja.length();i++){
            SaleType p = new SaleType();
            p.saveSaleType(ja.optJSONObject(i));
            result.add(p);      
        }
        return result;
    }
 
	/**
	 * Throws JSONException when jo has no array under key t, leaving the old list in place.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<SaleType> feed = toList(data);
        saleTyleList=feed;
    }
 
	public List<SaleType> getItems() {
	    	return saleTyleList; 
	    }

	public void clear() {
	    	if (saleTyleList!=null){
	    		saleTyleList.clear();  
	    	}
	    }
}
