/*
 * Registers the device with the push server and posts JSON requests to it through the shared
 * Volley queue. register puts a PushObj inside an RqstMsg with method push.subscribe, wraps it as
 * JSON, passes it to the private requestPost with a RequestFuture, and then blocks on that future,
 * retrying failed attempts after a doubling sleep. requestPost reads the server URL from
 * preferences, adds an APPKEY header, and decrypts the response body with the shared AESUtil
 * before parsing it as JSON. Any decryption or parse failure therefore reaches the caller as a
 * Volley error.
 */
package com.renlavan.book.share.push;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.renlavan.mylib.util.PrefUtility;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities implements CallbackListener {

    private static final int    MAX_ATTEMPTS        = 5;
    private static final int    BACKOFF_MILLI_SECONDS  = 2000;
    private static final Random random              = new Random();

    private static final String TAG = "ServerUtilities";
    
    /**
     * Shared by every request's parseNetworkResponse to decrypt response bodies.
     */
    private static AESUtil aesUtil=AESUtil.getInstance("YOUR_AES_KEY");

    /** Setting with the push server's URL; runs and tests point it at this machine. */
    public static final String PREF_PUSH_URL = "pref.pushurl";


    /**
     * Register this account/device pair within the server.
     *
     */
    public static boolean register(final Context context, final String userId, final String channelId) {
        // On the main thread the work moves to a new thread and the call returns false at once, so
        // a main-thread caller never learns the real result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Each attempt waits for its answer, which Volley delivers on the main thread.
            new Thread() {
                @Override
                public void run() {
                    register(context, userId, channelId);
                }
            }.start();
            return false;
        }
        boolean ret=false;

        // As the server might be down, we will retry it a couple
        // times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Backoff starts between 2000 and 2999 ms and doubles after each failed attempt: with a
        // start of 2500, the sleeps are 2500, 5000, 10000 and 20000 ms, and the fifth failure
        // returns false without sleeping.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.e(TAG, "Attempt #" + i + " to register");
            try {

            	PushObj pushobj=new PushObj();
            	pushobj.setAppId(context.getPackageName());
            	pushobj.setBaiduChannelId(channelId);
            	pushobj.setBaiduUserId(userId);
            	pushobj.setPlatform("ANDROID");
            	pushobj.setToken("");
            	pushobj.setUuid(Utils.getAndroidId(context));
            	//发送请求
        		RqstMsg requestMsg = new RqstMsg();
        		requestMsg.setSerMethod("push.subscribe");
        		//设置移动类型
        		requestMsg.setPf("ANDROID");
        		
        		requestMsg.getParameters().add(pushobj);
        		
                JSONObject jsonObj=null;
				try {
					jsonObj = JSONUtil.wrapObject(requestMsg);
				} catch (Exception e) {
					e.printStackTrace();
					// If wrapping fails, an empty JSON object is posted instead, so the attempt
					// still goes out.
					jsonObj=new JSONObject();
				}
  
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                requestPost(context,"Push",jsonObj,future);
                // Blocks with no time limit until a listener completes the future; an error
                // response makes get throw, which leads into the retry path.
                future.get();
                ret=true;
                break;
            } catch (Exception e) {
                Log.e(TAG, "Failed to register on attempt " + i, e);
                if (i == MAX_ATTEMPTS) {
                	ret=false;
                    break;
                }
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Activity finished before we complete - exit.
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so code further up this thread can still see it.
                    Thread.currentThread().interrupt();
                    ret=false;
                    break;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
		return ret;
    }
    
	public static void requestPost(final Context context, final String requestType, JSONObject requestContent) {
		// Fire-and-forget variant: with no future, the response is only logged.
		requestPost(context, requestType, requestContent, null);
	}

	private static void requestPost(final Context context, final String requestType, JSONObject requestContent, final RequestFuture<JSONObject> future) {
		
		// The PREF_PUSH_URL setting overrides the built-in server address.
		String url = PrefUtility.get(PREF_PUSH_URL, "https://push.service.example/ac/ps");
		Log.e("requestPost", "============" + url + "===========");
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest( com.android.volley.Request.Method.POST, url, requestContent,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("requestPost", "===========onResponse============" + response);
						if (future != null) {
							future.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						if (future != null) {
							future.onErrorResponse(error);
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
		        HashMap<String, String> headers=new HashMap<String, String>();
		        headers.put("APPKEY", "YOUR_APP_KEY");
				return headers;
			}
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					Log.e("parseNetworkResponse", "=============");
					// the response body is AES encrypted and Base64 encoded
					String jsonString = aesUtil.decryptBase64(new ByteArrayInputStream(response.data));
					JSONObject jsonObject=new JSONObject(jsonString);
					// Cache headers come from the raw response, so Volley caching follows the
					// server's headers.
					return Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new VolleyError(e.getCause()));
				}
			}
		};
		int someTimeoutInMillis = 10000;
		int maxNumRetries = 1;
		float backoffMultiplier = 1f;
		// Each attempt gets 10 s with one Volley-level retry at the same timeout, so a single
		// register attempt can send the request twice.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(someTimeoutInMillis, maxNumRetries, backoffMultiplier));
		// Tagging by request type lets RequestManager.cancelRequestTag cancel, for example, all
		// "Push" requests.
		jsonObjRequest.setTag(requestType);
		RequestManager.getRequestQueue(context).add(jsonObjRequest);
	}

	@Override
	public boolean callback(Object obj, String msg, int status) {
		// Ignores every callback and always returns false.
		return false;
	}

}
