package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Returns whether the request was handed to WeChat. */
	boolean sendReq(PayReq req);
}
