/*
 * Holds one process-wide Volley request queue, built over an SslHttpStack, that the push package
 * adds its requests to; getRequestQueue creates it on first use, and the cancel methods do nothing
 * until a queue exists.
 */
package com.renlavan.book.share.push;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	public static final String REQUESTTAG = "request";
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context, new SslHttpStack(
				false));
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			mRequestQueue = Volley.newRequestQueue(context, new SslHttpStack(
					false));
			return mRequestQueue;
		}
	}

	// 全局请求取消
	public static void cancelRequest() {
		if (mRequestQueue != null) {
			// Cancels only requests tagged "request"; other tags need cancelRequestTag.
			mRequestQueue.cancelAll(REQUESTTAG);
		}
	}

	public static void cancelRequestTag(String tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

}
