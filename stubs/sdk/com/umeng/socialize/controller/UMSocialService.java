package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's UMSocialService: keeps the share text and the content set for
 * each platform. openShare has no share panel to open; it only records that it was asked.
 */
public class UMSocialService {

	private String shareContent;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private boolean shareOpened;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	/**
	 * Sets the content shared to the content's platform, replacing what was set for it before.
	 */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
		return media.get(platform);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		shareOpened = true;
	}

	public boolean isShareOpened() {
		return shareOpened;
	}
}
