/*
 * Holds one shelf record, with its ids, name, picture, coordinates and description, read from a
 * JSON object when it is constructed. saveBookListCollection sets each field from the key of the
 * same name and can be called again to overwrite them.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class BookListCollection extends Data {

	private String shelfid;   //私人书架ID
	
	private String libid;		   //图书馆ID
	
	private String shelfname;   //名称
	
	private String pic;
	
	private Double latitude;   
	
	private Double longtitude;   //经度
	
	private String description;
	

	public BookListCollection(JSONObject json) {
		saveBookListCollection(json);
	}
	
	/**
	 * A missing string key gives "", and a missing or non-numeric latitude or longtitude gives NaN
	 * boxed as a Double, not null. Any exception is swallowed, so fields set before the failure
	 * keep their new values and the rest keep their old ones.
	 */
	public void saveBookListCollection(JSONObject json) {
		
		try {
		   setShelfid(json.optString("shelfid"));
		   setLibid(json.optString("libid"));
		   setShelfname(json.optString("shelfname"));
		   setPic(json.optString("pic"));
		   setLatitude(json.optDouble("latitude"));
		   setLongtitude(json.optDouble("longtitude"));
		   setDescription(json.optString("description"));
		} catch (Exception e) {
		}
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
}
