/*
 * Holds the six strings of a device's push registration. Each is null until its setter or toObject
 * sets it. toObject overwrites all six from one JSONObject.
 */
package com.renlavan.book.share.push;

import org.json.JSONObject;

/**
 * The device's push registration (app, Baidu channel and user, platform, device id), sent in
 * the "push.subscribe" request of ServerUtilities.
 */
public class PushObj extends MobileMsg {
	private static final long serialVersionUID = 1L;

	private String appId = null;
	private String baiduChannelId = null;
	private String baiduUserId = null;
	private String platform = null;
	private String token = null;
	private String uuid = null;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBaiduChannelId() {
		return baiduChannelId;
	}

	public void setBaiduChannelId(String baiduChannelId) {
		this.baiduChannelId = baiduChannelId;
	}

	public String getBaiduUserId() {
		return baiduUserId;
	}

	public void setBaiduUserId(String baiduUserId) {
		this.baiduUserId = baiduUserId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void toObject(JSONObject jsonObj) {
		// The null fallback means a key missing from jsonObj resets its field to null, even one
		// set earlier. A present number such as 42 comes back as the text "42". A null jsonObj
		// throws here, since nothing catches it.
		setAppId(jsonObj.optString("appId", null));
		setBaiduChannelId(jsonObj.optString("baiduChannelId", null));
		setBaiduUserId(jsonObj.optString("baiduUserId", null));
		setPlatform(jsonObj.optString("platform", null));
		setToken(jsonObj.optString("token", null));
		setUuid(jsonObj.optString("uuid", null));
	}
}
