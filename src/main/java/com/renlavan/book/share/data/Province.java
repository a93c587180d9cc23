/*
 * Holds a code, a name and a list of City objects. The JSON constructor reads code and name and
 * then builds the city list from the "cityLst" array. Unlike the other list holders, parse
 * replaces the list rather than appending to it.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省
 *
 */
public class Province extends Data implements Serializable, Cloneable{
	private static final long serialVersionUID = 6113285726124230965L;
	private String code;
	private String name;
	private List<City> cityLst;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<City> getCityLst() {
		return cityLst;
	}
	public void setCityLst(List<City> regionLst) {
		this.cityLst = regionLst;
	}
	public Province() {
		cityLst = new ArrayList<City>();
	}
	public Province(String code, String name){
		this.code = code;
		this.name = name;
		this.cityLst = new ArrayList<City>();
	}
	/**
	 * cityLst is not created here first. If "cityLst" is missing or not an array, saveProvince
	 * returns false with code and name set and cityLst still null.
	 */
	public Province(JSONObject jo){
		saveProvince(jo);
	}
	public boolean saveProvince(JSONObject jo){
		try {
			setCode(jo.optString("code", ""));
			setName(jo.optString("name", ""));
			parse("cityLst",jo);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
    /**
     * Replaces cityLst with a new list on each call. A missing or non-array key throws
     * JSONException before cityLst changes.
     */
    public List<City> parse(String key, JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray(key);
        cityLst = toList(data);
        return cityLst;
    }
	/**
	 * Each element goes to the City constructor; an element that is not a JSON object is passed as
	 * null.
	 */
	private List<City> toList(JSONArray jsonArray){
		List<City> cityLst = new ArrayList<City>();
		for (int i = 0; i < jsonArray.length(); i++) {
			City city = new City(jsonArray.optJSONObject(i));
			cityLst.add(city);
        }
		return cityLst;
	}
}
