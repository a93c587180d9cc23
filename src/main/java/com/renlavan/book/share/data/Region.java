package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * 区域: the level below City in the area picker, in the same form as City and Province but
 * without a child list. toString gives the name, which is what a spinner shows.
 */
public class Region extends Data {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public Region(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public Region(JSONObject jo) {
		saveRegion(jo);
	}

	public boolean saveRegion(JSONObject jo) {
		boolean flag = false;
		try {
			setCode(jo.optString("code", ""));
			setName(jo.optString("name", ""));
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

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

	@Override
	public String toString() {
		return name;
	}
}
