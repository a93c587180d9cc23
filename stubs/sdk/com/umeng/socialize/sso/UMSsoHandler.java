package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng share SDK's UMSsoHandler: a share platform's handler, added to the share
 * configuration with addToSocialSDK. There is no sign-on screen, so authorizeCallBack has no
 * result to take.
 */
public abstract class UMSsoHandler {

	/** Base of the request codes of the platforms' sign-on screens, one per platform. */
	private static final int REQUEST_CODE_BASE = 5650;

	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return REQUEST_CODE_BASE + getPlatform().ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
