/*
 * Holds a list of SliderMo entries and a total count. The JSON constructor builds the list from
 * "data" and the total from "totalResults". parse appends the array under a given key to whatever
 * list is held.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderMos extends Data{
	
	private int totalResults;
    private String tag;
	private List<SliderMo> sliderMos;
   
	/**
	 * Starting with an empty list lets parse append without a null check.
	 */
	public	SliderMos(){
		sliderMos=new ArrayList<SliderMo>();
	}
	/**
	 * Reads the total from "totalResults", which is 0 when absent. A response without a "data"
	 * array gives an empty list.
	 */
	public	SliderMos(String t, JSONObject jo){
        this.totalResults = jo.optInt("totalResults", 0);
        this.tag = t;
        this.getItems(jo);
	}
	
    private void getItems(JSONObject jo){
        JSONArray data = jo.optJSONArray("data");
        List<SliderMo> feed = data == null ? new ArrayList<SliderMo>() : toList(data);
        sliderMos=feed;
    }
    
    private List<SliderMo> toList(JSONArray ja) {
   	 List<SliderMo> result = new ArrayList<SliderMo>();
        for(int i=0;i<ja.length();i++){
                result.add(new SliderMo(ja.optJSONObject(i)));
        }
        return result;
   }

   /**
    * Returns only the new entries, while the held list grows by the same number. Throws
    * JSONException when key t has no array.
    */
   public List<SliderMo> parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<SliderMo> feed = toList(data);
        this.sliderMos.addAll(feed);
        return feed;
   }
	public List<SliderMo> getSliderMos() {
		return sliderMos;
	}
	/**
	 * Later parse calls add into the given list itself.
	 */
	public void setSliderMos(List<SliderMo> sliderMos) {
		this.sliderMos = sliderMos;
	}
}
