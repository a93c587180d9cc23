/*
 * Shows a web page in a WebView under a title bar whose back button closes the screen. init
 * inflates the layout, finds the views, configures the WebView and starts the load, then wires the
 * back button. The progress bar is visible from the start of the load until the WebView reports
 * the page finished.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.PrefUtility;

/**
 * The FAQ page opened from the personal centre: the site's FAQ page (Constants.API_FAQ on the
 * configured site root) in a WebView.
 */
public class CommonProblemActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private WebView webview;
	private ProgressBar progressBar;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set first, because findViewId looks the views up in it, and initData
		// and setListener use what it found.
		setContentView(getContainerView());
		findViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_common_problem;
	}

	private void findViewId() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		webview = (WebView) findViewById(R.id.url_webview);
		progressBar = (ProgressBar) findViewById(R.id.url_progress);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		getActionBar().hide();
		textTitle.setText("常见问题");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// With a client set, links opened in the page load in this WebView. Its only override
		// hides the progress bar once a page has loaded.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// The saved site root is used when one is stored, otherwise the default, and String.format
		// places it into the FAQ path.
		String siteUrl = PrefUtility.get(Constants.PREF_SITEURL, Constants.DEFAULT_SITEURL);
		progressBar.setVisibility(View.VISIBLE);
		webview.loadUrl(String.format(Constants.API_FAQ, siteUrl));
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}
}
