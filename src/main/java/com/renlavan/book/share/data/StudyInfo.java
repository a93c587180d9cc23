package com.renlavan.book.share.data;

import org.json.JSONObject;

import com.renlavan.mylib.util.DistanceUtil;

/**
 * Another reader's study (personal library), as found by location or in the follow lists.
 */
public class StudyInfo extends Data {

	private static final long serialVersionUID = 1L;

	private String libid;
	private String libname;
	private String userid;
	private String nickname;
	private String pic;
	private String bgimg;
	private String description;
	private String city;
	private String region;
	/**
	 * Number of books in the study, as text.
	 */
	private String num;
	private double latitude;
	private double longtitude;
	/**
	 * Distance from the reader as sent, and the same distance as display text.
	 */
	private double dis;
	private String distance;

	public StudyInfo(JSONObject jo) {
		saveStudyInfo(jo);
	}

	/**
	 * Missing text keys become "", a missing position 0.
	 */
	public boolean saveStudyInfo(JSONObject jo) {
		boolean ok = false;
		try {
			libid = jo.optString("libid", "");
			libname = jo.optString("libname", "");
			userid = jo.optString("userid", "");
			nickname = jo.optString("nickname", "");
			pic = jo.optString("pic", "");
			bgimg = jo.optString("bgimg", "");
			description = jo.optString("description", "");
			city = jo.optString("city", "");
			region = jo.optString("region", "");
			num = jo.optString("num", "");
			latitude = jo.optDouble("latitude", 0);
			longtitude = jo.optDouble("longtitude", 0);
			// NaN when missing, which DistanceUtil shows as ""
			dis = jo.optDouble("distance");
			distance = DistanceUtil.getDistance(dis);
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

	public String getUserid() {
		return userid;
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

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getNum() {
		return num;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public double getDis() {
		return dis;
	}

	public String getDistance() {
		return distance;
	}
}
