/*
 * Holds one slider entry read from a JSON object: its title, type, action and action id,
 * description, links, the ints showspace and authflag, a start and end time, and sharing text. The
 * only constructor takes the JSON and passes it to saveSliderMo. saveSliderMo can be called again
 * later to overwrite every field from another object.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class SliderMo extends Data{

	/**
	 * Filled from the JSON key "id", not from a key named after the field.
	 */
	private int sliderMoId;
	private String title;
	private String slidertype;
	/**
	 * 0 when "action" is absent.
	 */
	private int action;
	private String actionid;
	private String description;
	private String picurl;
	/**
	 * Kept as the received text, with no numeric parse.
	 */
	private String ordr;
	/**
	 * These time strings, like startTime and endTime below, are stored exactly as received, with
	 * no date parsing.
	 */
	private String createtime;
	private String createruser;
	private String updateuser;
	private String updatetime;
	private String weburl;
	private int showspace;
	private int authflag;
	private String startTime;
	private String endTime;
	private String extra1;
	private String extra2;
	private String shareTitle;
	private String shareThumbnail;
	private String shareUrl;
	
	
	/**
	 * No other constructor exists, so every instance is built from a JSON object.
	 */
	public SliderMo(JSONObject json){
		saveSliderMo(json);
	}
	/**
	 * Absent string keys become "" and absent int keys become 0. A null json fails on the first
	 * call, the exception is printed, and every field keeps its previous value.
	 */
	public void saveSliderMo(JSONObject json){
		
		try {
			setSliderMoId(json.optInt("id"));
			setTitle(json.optString("title"));
			setSlidertype(json.optString("slidertype"));
			// The explicit default of 0 matches what optInt gives without one.
			setAction(json.optInt("action",0));
			setActionid(json.optString("actionid"));
			setDescription(json.optString("description"));
			setPicurl(json.optString("picurl"));
			setOrdr(json.optString("ordr"));
			setCreatetime(json.optString("createtime"));
			setCreateruser(json.optString("createruser"));
			setUpdateuser(json.optString("updateuser"));
			setUpdatetime(json.optString("updatetime"));
			setWeburl(json.optString("weburl"));
			// optInt drops any fraction, so a showspace of 2.7 would be stored as 2.
			setShowspace(json.optInt("showspace"));
			setAuthflag(json.optInt("authflag"));
			setStartTime(json.optString("startTime"));
			setEndTime(json.optString("endTime"));
			setExtra1(json.optString("extra1"));
			setExtra2(json.optString("extra2"));
			setShareTitle(json.optString("shareTitle"));
			setShareThumbnail(json.optString("shareThumbnail"));
			setShareUrl(json.optString("shareUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the value read from "id".
	 */
	public int getSliderMoId() {
		return sliderMoId;
	}
	public void setSliderMoId(int sliderMoId) {
		this.sliderMoId = sliderMoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSlidertype() {
		return slidertype;
	}
	public void setSlidertype(String slidertype) {
		this.slidertype = slidertype;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public String getActionid() {
		return actionid;
	}
	public void setActionid(String actionid) {
		this.actionid = actionid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getOrdr() {
		return ordr;
	}
	public void setOrdr(String ordr) {
		this.ordr = ordr;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreateruser() {
		return createruser;
	}
	public void setCreateruser(String createruser) {
		this.createruser = createruser;
	}
	public String getUpdateuser() {
		return updateuser;
	}
	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getWeburl() {
		return weburl;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public int getShowspace() {
		return showspace;
	}
	public void setShowspace(int showspace) {
		this.showspace = showspace;
	}
	public int getAuthflag() {
		return authflag;
	}
	public void setAuthflag(int authflag) {
		this.authflag = authflag;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getExtra1() {
		return extra1;
	}
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}
	public String getExtra2() {
		return extra2;
	}
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareThumbnail() {
		return shareThumbnail;
	}
	public void setShareThumbnail(String shareThumbnail) {
		this.shareThumbnail = shareThumbnail;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	
}
