package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 *
 */
public class City extends Data implements Serializable,Cloneable {

   private static final long serialVersionUID = 9208953757691350422L;
   private String code;
   private String name;
   /**
    * parse replaces this list instead of appending to it.
    */
   private List<Region> regionLst;
   
   
   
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
public List<Region> getRegionLst() {
	return regionLst;
}
public void setRegionLst(List<Region> regionLst) {
	this.regionLst = regionLst;
}
//空构造函数
public City() {
	regionLst=new ArrayList<Region>();
}
//带参数的构造函数
public City(String code,String name) {
	this.code=code;
	this.name=name;
	regionLst=new ArrayList<Region>();
}
/**
 * regionLst starts empty here. If the "regionLst" key is missing or not an array, saveCity
 * catches the exception and regionLst stays empty, while code and name are already set.
 */
public City(JSONObject jo) {
	regionLst=new ArrayList<Region>();
	saveCity(jo);
}
/**
 * 将JSONObject数据解析到相应的属性上
 * @param jo , JSONObject
 * @return boolean
 */
public boolean saveCity(JSONObject jo) {
	boolean flag = false;
	try {
		setCode(jo.optString("code", ""));
		setName(jo.optString("name", ""));
		parse("regionLst",jo);
		flag = true;
	} catch (Exception e) {
		e.printStackTrace();
	}					
	return flag;
}
/**
 * 解析获取到的Json格式数据
 * @param t
 * @param jo
 * @return
 * @throws JSONException
 */
public List<Region> parse(String t, JSONObject jo) throws JSONException {
	// getJSONArray throws JSONException when the key is missing or its value is not an array.
	JSONArray data = jo.getJSONArray(t);
	regionLst = toList(data);
	return regionLst;
}
/**
 * 将json对象转换为list集合
 * @param ja
 * @return
 */
private List<Region> toList(JSONArray ja) {
	List<Region> result = new ArrayList<Region>();
	for (int i = 0; i < ja.length(); i++) {
		// An element that is not a JSON object comes back as null and is passed to Region as such.
		JSONObject jo = ja.optJSONObject(i);
		result.add(new Region(jo));
	}
	return result;
}
   
}
