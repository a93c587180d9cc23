/*
 * Holds one reader's study profile as ten text fields, read from a JSONObject either by the
 * constructor or by a later saveMyStudyMo call on an object built empty. A completed read never
 * leaves a field null, since missing keys become "". An object from the no-arg constructor has
 * every field null until a save runs, so both null and "" in libid mean no study data.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * The reader's own study (personal library). An empty one (no libid) means the reader has not
 * opened a study yet.
 */
public class MyStudyMo extends Data {

	private static final long serialVersionUID = 1L;

	private String libid;
	private String libname;
	private String nickname;
	private String pic;
	private String bgimg;
	private String description;
	private String province;
	private String city;
	private String region;
	/**
	 * "0" when the study is hidden on the map.
	 */
	private String mapModeVisable;

	/**
	 * Leaves all fields null; saveMyStudyMo fills them afterwards.
	 */
	public MyStudyMo() {
	}

	public MyStudyMo(JSONObject jo) {
		saveMyStudyMo(jo);
	}

	/**
	 * Missing keys become "".
	 */
	public boolean saveMyStudyMo(JSONObject jo) {
		// A failure partway keeps the keys already read, leaves the rest as they were and returns
		// false; a null jo fails at the first key.
		boolean ok = false;
		try {
			libid = jo.optString("libid", "");
			libname = jo.optString("libname", "");
			nickname = jo.optString("nickname", "");
			pic = jo.optString("pic", "");
			bgimg = jo.optString("bgimg", "");
			description = jo.optString("description", "");
			province = jo.optString("province", "");
			city = jo.optString("city", "");
			region = jo.optString("region", "");
			// The key is read with this exact spelling, so the field and the JSON key must change
			// together.
			mapModeVisable = jo.optString("mapModeVisable", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getLibid() {
		return libid;
	}

	public String getLibname() {
		return libname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getBgimg() {
		return bgimg;
	}

	public String getDescription() {
		return description;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getMapModeVisable() {
		return mapModeVisable;
	}
}
