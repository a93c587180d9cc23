package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's RenrenShareContent: the content shared to Renren, which also
 * names the app's web site.
 */
public class RenrenShareContent extends BaseShareContent {

	private String appWebSite;

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.RENREN;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	public String getAppWebSite() {
		return appWebSite;
	}
}
