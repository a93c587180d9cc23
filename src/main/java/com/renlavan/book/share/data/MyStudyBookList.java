/*
 * One shelf entry built from a JSON object: its ids, name, picture, counters, coordinates,
 * description and a distance string. The constructor passes the object straight to
 * saveMyStudyBookList, which copies each field and sends the raw distance through
 * DistanceUtil.getDistance to get the stored string. Exceptions there are caught and dropped
 * without output, so fields set before a failure stay set and the rest stay at their defaults.
 */
package com.renlavan.book.share.data;

import com.renlavan.mylib.util.DistanceUtil;

import org.json.JSONObject;

public class MyStudyBookList extends Data {

	private String description;
	private int shelfnum;
	private int praisenum;
	private int favnum;
	/**
	 * These boxed values are filled from optDouble, so after a parse they hold NaN, not null, when
	 * the key is absent.
	 */
	private Double latitude;
	private Double longtitude;

	private String shelfid;
	private String libid;
	private String shelfname;
	private String pic;
	//距离
	private String distance;
	public MyStudyBookList(JSONObject json){
		saveMyStudyBookList(json);
	}
	/**
	 * A null json makes the first optString call throw; the empty catch absorbs it and every field
	 * stays null or 0.
	 */
	public void saveMyStudyBookList(JSONObject json) {
		try {
			setShelfid(json.optString("shelfid"));
			setLibid(json.optString("libid"));
			setShelfname(json.optString("shelfname"));
			setPic(json.optString("pic"));
			
			// optInt without a default gives 0 for a missing or non-numeric value.
			setPraisenum(json.optInt("praisenum"));
			setFavnum(json.optInt("favnum"));
			setLatitude(json.optDouble("latitude"));
			setLongtitude(json.optDouble("longtitude"));
			setDescription(json.optString("description"));
			setShelfnum(json.optInt("shelfnum"));
			// A missing "distance" arrives here as NaN and is still passed to
			// DistanceUtil.getDistance, whose result is stored as it comes.
			Double dis=json.optDouble("distance");
			setDistance(DistanceUtil.getDistance(dis));
		} catch (Exception e) {


		}

	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getShelfnum() {
		return shelfnum;
	}

	public void setShelfnum(int shelfnum) {
		this.shelfnum = shelfnum;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	public int getFavnum() {
		return favnum;
	}

	public void setFavnum(int favnum) {
		this.favnum = favnum;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(Double longtitude) {
		this.longtitude = longtitude;
	}

	public String getShelfid() {
		return shelfid;
	}

	public void setShelfid(String shelfid) {
		this.shelfid = shelfid;
	}

	public String getLibid() {
		return libid;
	}

	public void setLibid(String libid) {
		this.libid = libid;
	}

	public String getShelfname() {
		return shelfname;
	}

	public void setShelfname(String shelfname) {
		this.shelfname = shelfname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	

}
