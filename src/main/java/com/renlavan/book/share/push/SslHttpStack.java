package com.renlavan.book.share.push;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Volley's HTTP stack for the push requests: HttpURLConnection through HurlStack, with the
 * platform's default TLS setup.
 */
public class SslHttpStack implements HttpStack {

	/**
	 * Whether the bundled certificate (R.raw.production_test_ca) should be trusted. No
	 * certificate is bundled here, so the default trust store is used either way.
	 */
	private final boolean mIsSsl;

	private final HurlStack mStack = new HurlStack();

	public SslHttpStack(boolean isSsl) {
		mIsSsl = isSsl;
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		return mStack.performRequest(request, additionalHeaders);
	}
}
