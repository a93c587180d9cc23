/*
 * Shows a slide's web link in a WebView with a share button. init reads a serialized SliderMo from
 * the intent and closes the screen if it or its web URL is missing. Only after that check do
 * initData and setListener run, so later methods may assume sliderObj and contentUrl are set.
 * initData configures and loads the page, adding a jwt header and, for query URLs, the getParms
 * tail. Its WebViewClient intercepts action links and hands their JSON to goAction, while onClick
 * builds the share text and URL from the slide, falling back to the page URL.
 */
package com.renlavan.book.share.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.book.share.push.AESUtil;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.AppUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告 - 轮播跳转链接
 */
public class SlideUriDetailsActivity extends MyActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView textTitle;
    private WebView webview;
    /**
     * shareTitle and shareUrl are set on each share click and read later by the image loader
     * callbacks, so those callbacks use the latest click's values.
     */
    private String shareTitle;
    private String shareUrl;
    /**
     * The slide's web URL as given, possibly without a scheme; set in initData and reused by
     * isOwnPage, getParms and the share handler.
     */
    private String contentUrl;
    private TextView textEdit;
    /**
     * The slide read from the intent extra named SliderMo; it is non-null with a non-null web URL
     * whenever initData runs, because init finishes the activity otherwise.
     */
    private SliderMo sliderObj;
    private ProgressBar progressBar;
    private Menu menu;

    public void findViewId() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        textEdit = (TextView) findViewById(R.id.text_edit);
        webview = (WebView) findViewById(R.id.url_webview);
        progressBar = (ProgressBar) findViewById(R.id.url_progress);
    }

    public void setListener() {
        btnBack.setOnClickListener(this);
        textEdit.setOnClickListener(this);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initData() {
        getActionBar().hide();
        contentUrl = sliderObj.getWeburl();//String有可能出现null
        textTitle.setText(sliderObj.getTitle());
        textEdit.setText(getResources().getString(R.string.share));

        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setUseWideViewPort(true);// 可任意比例缩放
        webview.getSettings().setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，使html界面自适应屏幕
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        Map<String, String> extraHeaders = new HashMap<String, String>();
        if (isOwnPage()) {
            extraHeaders.put("jwt", AppUtility.getJwt());
        }
        //设置webview的关系接口供JS调用
        webview.addJavascriptInterface(new JSHandler(), "JIATUBridge");
        if (contentUrl.startsWith("http")) {
            if (contentUrl.contains("?")) {
                webview.loadUrl(contentUrl + getParms(), extraHeaders);
            } else {
                webview.loadUrl(contentUrl, extraHeaders);
            }
        } else {
            if (contentUrl.contains("?")) {
                webview.loadUrl("http://" + contentUrl + getParms(), extraHeaders);
            } else {
                webview.loadUrl("http://" + contentUrl, extraHeaders);
            }
        }
        // Extra2 equal to "1" shows the share button; any other value, null included, hides it
        // with INVISIBLE, which keeps its layout space.
        if ("1".equals(sliderObj.getExtra2())) {
            textEdit.setVisibility(View.VISIBLE);
        } else {
            textEdit.setVisibility(View.INVISIBLE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown when each page starts and hidden again by
                // onPageFinished or onReceivedError.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截客户端动作链接，参数为等号后的 JSON
                if (url.startsWith("http://books.example/cloudils/action?")) {
                    // Everything after the first = is taken as URL-encoded JSON, so any later
                    // query parameters would become part of the JSON text; decode or parse
                    // failures are only logged.
                    String key = url.substring(url.indexOf("=") + 1);
                    try {
                        byte[] keyBytes = URLUtil.decode(key.getBytes("utf-8"));
                        String requestString = new String(keyBytes, "utf-8");
                        JSONObject jo = new JSONObject(requestString);
                        goAction(jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even when parsing failed, so the WebView never navigates to an
                    // action link itself.
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views are looked up before the slide check; initData and setListener run only when a
        // slide with a web URL arrived, since both dereference sliderObj and contentUrl.
        setContentView(getContainerView());

        if (getIntent().hasExtra("SliderMo")) {
            sliderObj = (SliderMo) getIntent().getSerializableExtra("SliderMo");
        }

        findViewId();
        if (sliderObj == null || sliderObj.getWeburl() == null) {
            finish();
            return;
        }
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_slide_uri_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_left:
                finish();
                break;
            case R.id.text_edit:
                // The title falls back to the slide title when StringUtils.isEmpty reports the
                // share title empty.
                if(StringUtils.isEmpty(sliderObj.getShareTitle())){
                    shareTitle = sliderObj.getTitle();
                }else{
                    shareTitle = sliderObj.getShareTitle();
                }
                if(StringUtils.isEmpty(sliderObj.getShareUrl())){
                    if(contentUrl.contains("?")){
                        shareUrl = contentUrl + getParms();
                    }else{
                        shareUrl = contentUrl;
                    }
                }else{
                    if(sliderObj.getShareUrl().contains("?")){
                        shareUrl = sliderObj.getShareUrl()+ getParms();
                    }else{
                        shareUrl = sliderObj.getShareUrl();
                    }
                }
                if(StringUtils.isEmpty(sliderObj.getShareThumbnail())){
                    setShareContent(this,shareTitle + "\n" +shareUrl,shareUrl,null,R.drawable.sharelogo);
                }else{
                    // The thumbnail is a path under the service's pics/htdocs directory and loads
                    // asynchronously. setShareContent then runs in its callback, with the bitmap
                    // on success and null on failure; a cancelled load sets nothing.
                    String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example",sliderObj.getShareThumbnail());
                    ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imgUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imgUri, View view, FailReason failReason) {
                            setShareContent(SlideUriDetailsActivity.this,shareTitle + "\n" +shareUrl,shareUrl,null,R.drawable.sharelogo);
                        }

                        @Override
                        public void onLoadingComplete(String imgUri, View view, Bitmap bitmap) {
                            setShareContent(SlideUriDetailsActivity.this,shareTitle + "\n" +shareUrl,shareUrl,bitmap,R.drawable.sharelogo);
                        }

                        @Override
                        public void onLoadingCancelled(String imgUri, View view) {

                        }
                    });
                }
                // addCustomPlatforms runs right away, before any thumbnail callback has fired.
                addCustomPlatforms();
               break;
        }
    }

    private void goAction(JSONObject jo) {
        // optString gives an empty string for a missing key, so a link without an action matches
        // nothing and is ignored; only getbookdetail is handled.
        String action = jo.optString("action");
        String params = jo.optString("params");
        Intent intent;
        try {
            if ("getbookdetail".equals(action)) {
                if (!StringUtils.isEmpty(params)) {
                    // params is itself a JSON string; missing fields become 0 for bookrecno and
                    // empty strings for the others, and all three are passed to BookDetailActivity
                    // as extras.
                    JSONObject json = new JSONObject(params);
                    Long bookrecno = json.optLong("bookrecno");
                    String libcode = json.optString("libcode");
                    String bookid = json.optString("bookid");
                    intent = new Intent(this, BookDetailActivity.class);
                    intent.putExtra("bookrecno", bookrecno);
                    intent.putExtra("libcode", libcode);
                    intent.putExtra("bookid", bookid);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Only the service's own pages, over https, get the login token and the reader's card. */
    private boolean isOwnPage() {
        return contentUrl.startsWith("https://books.example/");
    }

    private String getParms(){
        StringBuffer parms = new StringBuffer();
        try {
            // The card number is AES-encrypted, Base64-encoded and URL-encoded, and is sent only
            // to the service's own pages with a logged-in user; every other case sends ucardno=0.
            if(AppUtility.user!=null && isOwnPage()){
                String ucardno = AppUtility.user.getCardNumber();
                AESUtil aes = AESUtil.getInstance("YOUR_AES_KEY");
                String encryptedCardNo = aes.encryptBase64(ucardno);
                String requestString = URLEncoder.encode(encryptedCardNo, "utf-8");
                parms.append("&ucardno=").append(requestString);
            }else{
                parms.append("&ucardno=").append("0");
            }
            parms.append("&platform=ANDROID");
            parms.append("&version=").append(AppUtility.getAppVersion());
            parms.append("&clientSource=SDLL");
        } catch (Exception e) {
            // On any exception, whatever was appended so far is returned, possibly an empty
            // string.
            e.printStackTrace();
        }
        return parms.toString();

    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and destroyed after the superclass teardown and the field is then
        // nulled, so no code may touch webview after onDestroy.
        webview.getSettings().setBuiltInZoomControls(false);
        super.onDestroy();
        webview.removeAllViews();
        webview.clearHistory();
        webview.clearCache(true);
        webview.clearView();
        webview.destroy();
        webview = null;
    }
    //设置webview的关系接口供JS调用
    class JSHandler{
    }


}
