package com.renlavan.book.share.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.book.share.push.SharedPreferenceSetting;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.AppUtility;

import java.util.HashMap;
import java.util.Map;

public class UriDetailsActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle;

    private WebView webview;
    private ProgressBar progressBar;
    /**
     * Set in init from the SliderMo extra; initData reads its title and web address.
     */
    private SliderMo sliderObj;

    private String contentUrl;

    public void findViewId() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);

        webview = (WebView) findViewById(R.id.url_webview);
        progressBar = (ProgressBar) findViewById(R.id.url_progress);
    }

    public void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_left:
                // The WebView is cleared, destroyed and the field set to null before finish, so
                // nothing may touch webview afterwards.
                webview.removeAllViews();
                webview.clearHistory();
                webview.clearCache(true);
                webview.clearView();
                webview.destroy();
                webview = null;
                finish();
                break;
        }
    }

    /**
     * Appends P1 (stored user id), P2 (Android id) and P3 (token), choosing the joiner by where
     * '?' appears: "a?x=1" gets "&P1=", "a?" gets "P1=" directly, and "a" gets "?P1=".
     */
    private String getURL(String url) {
        String temp = "";

        if (url.indexOf("?") != -1) {
            // Checks whether the last '?' is the final character, in which case no '&' is added
            // after it.
            if (url.lastIndexOf("?") != url.length() - 1) {
                temp = url + "&P1=" + getStoredUserId() + "&P2=" + Utils.getAndroidId(this) + "&P3=" + getToken();
            } else {
                temp = url + "P1=" + getStoredUserId() + "&P2=" + Utils.getAndroidId(this) + "&P3=" + getToken();
            }
        } else {
            temp = url + "?P1=" + getStoredUserId() + "&P2=" + Utils.getAndroidId(this) + "&P3=" + getToken();
        }
        return temp;
    }

    private String getStoredUserId() {
        String userId = SharedPreferenceSetting.getUserId(this);
        // A missing or empty id is sent as -1, so the parameter is never blank.
        if (userId == null || "".equals(userId)) {
            userId = "-1";
        }
        return userId;
    }

    private String getToken() {
        String token = SharedPreferenceSetting.getToken(this);
        // A missing or empty token is likewise sent as -1.
        if (token == null || "".equals(token)) {
            token = "-1";
        }
        return token;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        getActionBar().hide();
        textTitle.setText(sliderObj.getTitle());
        contentUrl = sliderObj.getWeburl();
        Log.e("url", "==========" + contentUrl);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.requestFocus();
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);

        // 设置可以支持缩放
        webview.getSettings().setBuiltInZoomControls(true);

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置HTML渲染优先级
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Low density gets CLOSE and high density gets FAR; every other density, including medium,
        // keeps MEDIUM.
        int screenDensity = getResources().getDisplayMetrics().densityDpi ;

        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        switch (screenDensity) {

            case DisplayMetrics.DENSITY_LOW:

                zoomDensity = WebSettings.ZoomDensity.CLOSE ;

                break;
            case DisplayMetrics.DENSITY_MEDIUM:

                zoomDensity = WebSettings.ZoomDensity.MEDIUM ;
                break;
            case DisplayMetrics.DENSITY_HIGH:

                zoomDensity = WebSettings.ZoomDensity.FAR ;
                break;

        }
        webview.getSettings().setDefaultZoom(zoomDensity);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // An empty map is still passed when the prefix below does not match, so other pages load
        // with no extra header.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Only the service's own pages, over https, get the login token.
        if (contentUrl.startsWith("https://books.example/")) {
            extraHeaders.put("jwt", AppUtility.getJwt());
        }
        if (contentUrl.startsWith("http")) {
            webview.loadUrl(contentUrl, extraHeaders);
        } else {
            webview.loadUrl("http://" + contentUrl, extraHeaders);
        }

        //开始加载前，显示一个进度条
        //加载结束后，隐藏进度条
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Returning true without loading anything keeps taps on links inside the page on the
            // current page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面内的所有跳转
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // A load error hides the progress bar and shows a failure message.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                StringUtils.showMsg(UriDetailsActivity.this, "加载界面失败");
            }

        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        // The extra is read before findViewId and initData, because initData uses sliderObj.
        if (getIntent().hasExtra("SliderMo"))
            sliderObj = (SliderMo) getIntent().getSerializableExtra("SliderMo");
        findViewId();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_uri_details;
    }

    /**
     * Message codes 1, 2 and 3; handler acts only on HANDLER_GOBACK.
     */
    public static final int HANDLER_SHOWMENU = 1;
    public static final int HANDLER_HIDEMENU = HANDLER_SHOWMENU + 1;
    public static final int HANDLER_GOBACK = HANDLER_HIDEMENU + 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread; HANDLER_GOBACK runs the same teardown as the back button.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_GOBACK:
                    webview.removeAllViews();
                    webview.clearHistory();
                    webview.clearCache(true);
                    webview.clearView();
                    webview.destroy();
                    webview = null;
                    finish();
                    break;
            }
        }
    };
}
