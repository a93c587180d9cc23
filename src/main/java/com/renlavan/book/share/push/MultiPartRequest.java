package com.renlavan.book.share.push;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

public class MultiPartRequest extends JsonRequest<JSONObject> {

	private byte[] stringUploads;

	/**
	 * Creates a request with a JSON body and raw upload data
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param jsonRequest
	 *            A {@link JSONObject} to post with the request. Null is allowed
	 *            and indicates no parameters will be posted along with request.
	 * @param photoData
	 *            raw data kept for upload
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors.
	 */
	public MultiPartRequest(int method, String url, JSONObject jsonRequest, byte[] photoData,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, (jsonRequest == null) ? null : jsonRequest
				.toString(), listener, errorListener);
		stringUploads = photoData;
	}
	
	/**
	 * Uses GET without a JSON body, POST otherwise.
	 */
	public MultiPartRequest(Context context, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, byte[] photoData) {
		this(jsonRequest == null ? Method.GET : Method.POST, url,
				jsonRequest, photoData, listener, errorListener);
	}

	/**
	 * set the raw data to upload
	 * 
	 * @param content
	 */
	public void addStringUpload(byte[] content) {
		stringUploads = content;
	}
	
	public byte[] getStringUploads(){
		return stringUploads;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

}
