/*
 * Base class for messages that JSONUtil serializes; each subclass adds its own JSON reading in
 * toObject.
 */
package com.renlavan.book.share.push;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MobileMsg implements Serializable{
	
	private String clazz;
	
	public String getClazz() {
		// Without an explicit clazz the runtime class's simple name is used, which is what
		// convertToBean needs to load the class back.
		if(clazz==null)
			return this.getClass().getSimpleName();
		
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public abstract void toObject(JSONObject jsonObj);
	
	public JSONObject wrapObject(){
		JSONObject jsonobj = null;
		try {
			jsonobj = JSONUtil.wrapObject(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobj;
	}
	
	/**
	 * Each array element is built from its own clazz and then toObject; a missing property or bad
	 * element is caught and logged, keeping elements already added to classList.
	 */
	public static void propToObj(JSONObject jsonObj,String propName,List classList){
		try{
			JSONArray array = jsonObj.getJSONArray(propName);
			if(array == null || array.length() <=0)
				return;
			JSONObject jsonobj = null;
			for(int i = 0; i<array.length(); i++){
				jsonobj = (JSONObject)array.get(i);
				if(jsonobj!=null){
					String className = jsonobj.getString("clazz");
					MobileMsg mMsg = (MobileMsg) JSONUtil.convertToBean(jsonobj, className, true);
					mMsg.toObject(jsonobj);
					classList.add(mMsg);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
