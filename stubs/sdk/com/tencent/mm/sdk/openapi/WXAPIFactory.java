package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in. Its IWXAPI registers the app id
 * (kept in the app's default SharedPreferences under "stub.wx.app_id", where WeChat would hold
 * it) but has no WeChat to send to: sendReq answers false and nothing is ever paid.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("stub.wx.app_id", appId).apply();
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			return false;
		}
	}
}
