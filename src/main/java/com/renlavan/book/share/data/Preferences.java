/*
 * Holds one configuration entry made of ids, category ids and a key name/value pair.
 * savePreferences reads camelCase JSON keys plus a created_time string. buildJSON writes back only
 * keyId, the categories and the key name and value.
 */
package com.renlavan.book.share.data;

import com.renlavan.mylib.util.ParseUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences extends Data {
	private static final long serialVersionUID = 1L;
	private Long configId;
	private Integer keyId;
	private String categoryId;
	private String subCategoryId;
	private String keyName;
	private String keyValue;
	public Long getConfigId() {
		return configId;
	}
	public void setConfigId(Long configId) {
		this.configId = configId;
	}
	public Integer getKeyId() {
		return keyId;
	}
	public void setKeyId(Integer keyId) {
		this.keyId = keyId;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public boolean savePreferences(JSONObject jo) {
		try {
			// A missing configId becomes 0L, so after a successful save configId is never null.
			setConfigId(jo.optLong("configId", 0));
			setKeyId(jo.optInt("keyId", 0));
			setKeyName(jo.optString("keyName", ""));
			setKeyValue(jo.optString("keyValue", ""));
			setCategoryId(jo.optString("categoryId", ""));
			setSubCategoryId(jo.optString("subCategoryId", ""));
			// An absent created_time reaches ParseUtility.parseTime as null. If that call throws,
			// the method returns false with the earlier fields already set.
			setTime(ParseUtility.parseTime(jo.optString("created_time", null)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * configId and the time are not written. putOpt leaves out any field that is null, for example
	 * keyId before a save.
	 */
	public JSONObject buildJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.putOpt("keyId", keyId);
			jo.putOpt("categoryId",categoryId);
			jo.putOpt("subCategoryId",subCategoryId);
			jo.putOpt("keyName",keyName);
			jo.putOpt("keyValue",keyValue);
		} catch (JSONException e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}
}
