/*
 * Holds one pending-return entry and copies it between an org.json object and its fields. There is
 * no JSON constructor, so callers create it empty and then call saveReturnBook, which maps each
 * key through a setter, with "" for missing keys. buildJSON writes all eleven fields back under
 * the keys saveReturnBook reads. A record therefore survives a round trip through the two methods,
 * except that null fields are omitted on output and read back as "".
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *当前待还
 *
 */
public class CurPreReturnBook extends Data {
    
	private static final long serialVersionUID = 1L;
	private String card;	
	private String precode;
	private String prename;	
	private String libcode;	
	private String barcode;	
	private String localcode;
	
	private String title;
	private String author;
	private String prereturntime;	
	/**
	 * Stored under the JSON key "state", not "prestate", in both directions.
	 */
	private String prestate;	
	/**
	 * Mapped to the JSON key "statename" in both directions.
	 */
	private String prestatename;
	

	/**
	 * 构造函数
	 */
	public CurPreReturnBook()
	{
		
	}	

	/**
	 * 将JSONObject数据解析到相应的属性上
	 * @param jo , JSONObject
	 * @return boolean
	 */
	public boolean saveReturnBook(JSONObject jo)
	{
		// Stays false when jo is null, since the first optString call then throws and the catch
		// leaves every field unset.
		boolean re = false;
		
		try {
			
			setCard(jo.optString("card", ""));
			setPrecode(jo.optString("precode", ""));
			setPrename(jo.optString("prename", ""));
			setLibcode(jo.optString("libcode", ""));
			setBarcode(jo.optString("barcode", ""));
			setLocalcode(jo.optString("localcode", ""));
			setTitle(jo.optString("title", ""));
			setAuthor(jo.optString("author", ""));
			setPrereturntime(jo.optString("prereturntime", ""));
			// The input key is "state"; buildJSON writes it back under the same name, so the two
			// must change together.
			setPrestate(jo.optString("state", ""));
			setPrestatename(jo.optString("statename", ""));
			
			re = true;

		} catch (Exception e) {
			e.printStackTrace();
		}		
		return re;
	}
	
	/**
	 * 构造JSON数据 
	 * @return JSONObject
	 */
	public JSONObject buildJSON()
	{
		// putOpt drops null fields, so an object that was never filled yields an empty JSONObject.
		JSONObject json = new JSONObject();

		try {
			json.putOpt("card", this.card);	
			json.putOpt("precode", this.precode);
			json.putOpt("prename", this.prename);
			json.putOpt("libcode", this.libcode);	
			json.putOpt("barcode", this.barcode);	
			json.putOpt("localcode", this.localcode);
			
			json.putOpt("title", this.title);
			json.putOpt("author", this.author);
			json.putOpt("prereturntime", this.prereturntime);
			json.putOpt("state", this.prestate);	
			json.putOpt("statename", this.prestatename);

		} catch (JSONException e) {
			e.printStackTrace();
			// null tells the caller that building failed, instead of returning a partial object.
			json = null;
		}
		
		return json;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getPrecode() {
		return precode;
	}
	public void setPrecode(String precode) {
		this.precode = precode;
	}
	public String getPrename() {
		return prename;
	}
	public void setPrename(String prename) {
		this.prename = prename;
	}
	public String getLibcode() {
		return libcode;
	}
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getLocalcode() {
		return localcode;
	}
	public void setLocalcode(String localcode) {
		this.localcode = localcode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPrereturntime() {
		return prereturntime;
	}
	public void setPrereturntime(String prereturntime) {
		this.prereturntime = prereturntime;
	}
	public String getPrestate() {
		return prestate;
	}
	public void setPrestate(String prestate) {
		this.prestate = prestate;
	}
	public String getPrestatename() {
		return prestatename;
	}
	public void setPrestatename(String prestatename) {
		this.prestatename = prestatename;
	}
	


}
