/*
 * Shows one slider item, received as the serializable extra "SliderMo", as a full-screen page with
 * its title in a TextView and its description rendered as HTML in a WebView. init inflates the
 * layout, binds the views, configures the WebView and fills both views, then wires the back button
 * to close the screen. The views must be bound before initData runs, because initData writes to
 * them directly.
 */
package com.renlavan.book.share.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SliderMo;

public class ExhibitionActivity extends MyActivity {

	/** 返回按钮 */
	private ImageView btnBack;
	/** 标题 */
	private TextView textTitle;
	/** 内容 */
	private WebView textContent;
	/** 轮播传递数据 */
	private SliderMo sliderMo;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The order matters: findView fills the view fields that initData and setListener
		// dereference.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_exhibition;
	}

	/**
	 * 寻找控件ID.
	 */
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textContent = (WebView) findViewById(R.id.text_content);
	}

	/**
	 * 界面初始化.
	 */
	private void initData() {
		getActionBar().hide();
		// sliderMo is only assigned when the extra is present; otherwise it keeps its default
		// null.
		if (getIntent().hasExtra("SliderMo")) {
			sliderMo = (SliderMo) getIntent().getSerializableExtra("SliderMo");
		}
		this.textContent.getSettings().setDomStorageEnabled(true);
		this.textContent.requestFocus();
		this.textContent.getSettings().setUseWideViewPort(true);
		this.textContent.getSettings().setLoadWithOverviewMode(true);
		this.textContent.getSettings().setSupportZoom(false);
		this.textContent.getSettings().setBuiltInZoomControls(false);
		this.textContent.getSettings().setJavaScriptEnabled(true);
		this.textContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		this.textContent.getSettings().setDefaultTextEncodingName("utf-8");
		this.textContent.getSettings().setAppCacheEnabled(true);
		this.textContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 获取手机屏幕的像素密度
		int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
		// Maps the screen density to a WebView zoom level: 120dpi gives CLOSE, 160dpi gives MEDIUM
		// and 240dpi gives FAR. Any other density, for example 320dpi, keeps the MEDIUM set just
		// above.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW: // 120dpi
			zoom = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160dpi
			zoom = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH: // 240dpi
			zoom = WebSettings.ZoomDensity.FAR;
			break;
		default:
			break;
		}
		this.textContent.getSettings().setDefaultZoom(zoom);
		this.textContent.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		textTitle.setText(sliderMo.getTitle());
		// With a null base URL and a null history URL, the description string itself is rendered
		// as UTF-8 HTML, so no network page is fetched.
		textContent.loadDataWithBaseURL(null, sliderMo.getDescription(),
				"text/html", "UTF-8", null);
	}

	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
