/*
 * Base activity that subclasses finish through init(), and that holds the common work for screens:
 * two PQuery helpers, login-expiry handling, location setup and social sharing. onCreate builds
 * the helpers before calling init(), so subclass setup can use them. When the activity is the task
 * root, it runs a market version check on create and clears the cache on destroy. The API callback
 * sends session-expiry codes to handleSessionOut, which shows a dialog and logs out. For sharing,
 * call setShareContent to load per-platform content into the shared mController before
 * addCustomPlatforms registers handlers and opens the share panel.
 */
package com.renlavan.book.share.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.androidquery.service.MarketService;
import com.androidquery.util.AQUtility;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.data.ErrorInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Locale;

/**
 * 顶级父类。
 */
public abstract class MyActivity extends FragmentActivity implements
        ApiHelper.OnApiCallback {

    /**
     * Tri-state flag that isTablet reads; while it is null, isTablet reports false.
     */
    private static Boolean tablet;
    /**
     * 10分钟的毫秒数
     */
    public static long TEN_MIN = 60 * 10 * 1000L;
    /**
     * 一天的毫秒数
     */
    public static long DAY = 24 * 60 * 60 * 1000L;
    /**
     * 半天的毫秒数
     */
    public static long HALF_DAY = 12 * 60 * 60 * 1000L;
    /**
     * 30天毫秒数
     */
    public static long MONTH = 30 * DAY;
    /**
     * androidquery 类的实例声明
     */
    public PQuery aq;
    /**
     * 保存android query的对象.
     */
    protected PQuery aq2;
    /**
     * 应用的语言环境
     */
    public String locale = getLocale();
    
    /**
     * One share controller per activity instance; setShareContent writes into it and
     * addCustomPlatforms opens the panel from it, so both calls must act on this same object.
     */
    protected UMSocialService mController = UMServiceFactory
    .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Order matters: both PQuery helpers exist before init runs, and the version check follows
     * init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化androidquery
        aq = new PQuery(this);
        aq2 = new PQuery(this);
        init(savedInstanceState);
        // Only the activity at the base of its task checks the market, so opening child screens
        // does not repeat the version check.
        if (isTaskRoot()) {
            new MarketService(this).level(1).checkVersion();
        }
    }

    private void initView() {
    }

    /**
     * Subclasses supply a layout resource id; nothing in this class calls it.
     */
    protected abstract int getContainerView();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        aq.dismiss();
        // Cache cleanup is limited to the task root, so closing a child screen leaves the cache
        // for the remaining activities.
        if (isTaskRoot()) {
            AQUtility.cleanCacheAsync(this);
        }
    }

    public Fragment getFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * 获取应用程序的语言.
     * @return the string of language.
     */
    protected String getLocale() {
        // Gives a string such as "zh_CN"; the locale field calls this while the object is being
        // constructed, so an override runs before the subclass's own fields are initialised.
        return Locale.getDefault().toString();
    }

    public boolean isRoot() {
        return false;
    }

    public boolean isTablet() {
        // The null check prevents an unboxing NullPointerException before the flag is set.
        return tablet != null && tablet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQUtility.debug("on act result");
        // Hands every result to aq so that requests started through PQuery receive their activity
        // results.
        aq.forward(this, requestCode, resultCode, data);
    }

    /**
     * 关闭当前界面
     * @param code
     */
    public void finishView(int code) {
        // The caller of startActivityForResult receives code plus an intent pointing at
        // MainActivity.
        Intent intent = new Intent(MyActivity.this, MainActivity.class);
        setResult(code, intent);
        finish();
    }

    /**
     * 设置地图的定位服务配置.
     * @param client
     */
    public void setLocationOption(LocationClient client) {
        // Any exception from the location client is caught and printed, so a location failure
        // cannot crash the screen.
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Asks for a fix every 1000 ms, so updates keep arriving until the client is stopped
            // elsewhere.
            option.setScanSpan(1000);
            option.setNeedDeviceDirect(true);
            option.setIsNeedAddress(true);
            // The options must be set before start(); requestLocation is issued only once the
            // client reports it has started.
            client.setLocOption(option);
            client.start();
            if (client.isStarted()) {
                client.requestLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * pure logout，不包含注销网络执行。 单意味着session out 时清理资源.
     */
    private void performPureLogout() {
        // Same two steps as performLogout: clear the login state, then the account flag.
        AppUtility.logout(MyActivity.this);
        AppUtility.clearAccountFlag();
    }

    /**
     * Reset the session flag and clear the related information
     */
    public void performLogout() {
        AppUtility.logout(MyActivity.this);
        AppUtility.clearAccountFlag();
    }

    /**
     * Only the two session-expiry codes get handled here; every other code passes through
     * untouched, so subclasses overriding this should call super to keep the expiry handling.
     */
    @Override
    public void onApiReturn(int handle, int code, String msg) {
        // NOTE: 100 或者110处理会话超时的情况
        if (code == ErrorInfo.ERROR_NOJWT_TOKEN || code == ErrorInfo.ERROR_SAMEUSER_ANOTHERLOGIN) {
            handleSessionOut(code);
        }
    }

    public void handleSessionOut(final int code) {
        // Both branches show a blocking-looking dialog, but show() returns at once, so the logout
        // after it runs before the user taps anything.
        if (code == ErrorInfo.ERROR_SAMEUSER_ANOTHERLOGIN) {
            new AlertDialog.Builder(this)
                    .setTitle("用户连接")
                    .setMessage("您的帐号已经在其他位置登录，您当前的连接已过期。")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    performLogout();
                                    Intent intent = new Intent(
                                            MyActivity.this,
                                            MainActivity.class);
                                    // CLEAR_TOP returns to an existing MainActivity and pops the
                                    // screens above it, so no logged-in screen stays on the back
                                    // stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }).show();
            // Clears the session right away; the button later logs out again and navigates home.
            performPureLogout();
        } else if (code == ErrorInfo.ERROR_NOJWT_TOKEN) {
            new AlertDialog.Builder(this)
                    .setTitle("用户连接")
                    .setMessage("您当前的连接已过期。请重新登录。")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    performLogout();
                                    Intent intent = new Intent(
                                            MyActivity.this,
                                            MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }).show();
            // Same flow as the other-login branch: logout now, and again plus navigation on
            // confirm.
            performLogout();
        }
    }
    
    /**
     * 友盟的分享设置.
     * @param context
     * @param content
     * @param urls
     * @param bitmap
     * @param defaultImage
     */
    public void setShareContent(Context context, String content, String urls, Bitmap bitmap, int defaultImage){
    	// 移除新浪微博的SSO授权
    	 mController.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);
    	 // This QQ handler carries the target link; the one registered in addQQQZonePlatform does
    	 // not.
    	 UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                 MyActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    	 qqSsoHandler.setTargetUrl(urls);
         qqSsoHandler.addToSocialSDK();
    	 
    	//qq空间社会化分享
    	 QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(MyActivity.this,
    			 "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    	 mController.setShareContent(content);
    	 qZoneSsoHandler.addToSocialSDK();
    	 mController.setShareContent(content);
    	 // urls must not be null: Android's Log rejects a null message with an exception before
    	 // any sharing content is built.
    	 Log.e("setShareContent", urls);
    	 
    	// The supplied bitmap wins; defaultImage, a drawable resource id, is used only when bitmap
    	// is null, and the one image is shared by every platform below.
    	UMImage localImage = null;
    	if (bitmap != null) {
    		localImage = new UMImage(context, bitmap);
		}else {
	    	 localImage = new UMImage(context, defaultImage);// 本地资源
		}
    	//设置微信好友分享内容
    	WeiXinShareContent weixinContent = new WeiXinShareContent();
    	weixinContent.setShareContent(content);
    	weixinContent.setTargetUrl(urls);
    	weixinContent.setShareMedia(localImage);
    	weixinContent.setTitle("分享至微信");
    	// 设置分享内容
    	mController.setShareMedia(weixinContent);

    	// 设置朋友圈分享的内容
    	CircleShareContent circleMedia = new CircleShareContent();
    	circleMedia.setShareContent(content);
    	circleMedia.setTargetUrl(urls);
    	circleMedia.setShareMedia(localImage);
    	circleMedia.setTitle("分享至朋友圈");
    	// Each platform gets its own content object, all handed to mController in turn, with the
    	// same text, link and image but a platform-specific title.
    	mController.setShareMedia(circleMedia);	
    	
    	// 设置人人网分享内容
    	RenrenShareContent renrenShareContent = new RenrenShareContent();
    	renrenShareContent.setShareContent(content);
    	renrenShareContent.setShareMedia(localImage);
    	// Renren receives urls both as the app website and as the target link.
    	renrenShareContent.setAppWebSite(urls);
    	renrenShareContent.setTargetUrl(urls);
    	renrenShareContent.setTitle("分享至人人网");
    	mController.setShareMedia(renrenShareContent);
    	
    	// 设置QQ空间分享内容
    	QZoneShareContent qzone = new QZoneShareContent();
    	qzone.setShareContent(content);
    	qzone.setTargetUrl(urls);
    	qzone.setTitle("分享至QQ空间");
    	qzone.setShareMedia(localImage);
    	mController.setShareMedia(qzone);
    	
    	// 设置QQ好友分享内容
    	QQShareContent qqShareContent = new QQShareContent();
    	qqShareContent.setShareContent(content);
    	qqShareContent.setTitle("分享到QQ");
    	qqShareContent.setShareMedia(localImage);
    	qqShareContent.setTargetUrl(urls);
    	mController.setShareMedia(qqShareContent);
    	
    	// 设置腾讯微博分享内容
    	TencentWbShareContent tencent = new TencentWbShareContent();
    	tencent.setShareContent(content);
    	tencent.setTargetUrl(urls);
    	tencent.setShareMedia(localImage);
    	tencent.setTitle("分享至腾讯微博");
    	mController.setShareMedia(tencent);
    	
    	// 设置新浪微博分享内容
    	SinaShareContent sinaContent = new SinaShareContent();
    	sinaContent.setShareContent(content);
    	sinaContent.setTargetUrl(urls);
    	sinaContent.setShareMedia(localImage);
    	sinaContent.setTitle("分享至新浪微博");  
    	mController.setShareMedia(sinaContent);
    	
    	// 设置邮件分享内容
    	MailShareContent mail = new MailShareContent();
    	mail.setTitle("分享给你");
    	mail.setShareImage(localImage);
    	mail.setShareContent(content);
    	// Mail and SMS content has no target URL, so the link reaches them only if it is inside
    	// content.
    	mController.setShareMedia(mail);
    	
    	// 设置短信分享内容
    	 SmsShareContent sms = new SmsShareContent();
         sms.setShareContent(content);
         sms.setShareImage(localImage);
         mController.setShareMedia(sms);
         
         // 设置豆瓣的分享内容
         DoubanShareContent doubanContent = new DoubanShareContent();
         doubanContent.setShareContent(content);
         doubanContent.setShareMedia(localImage);
         doubanContent.setTargetUrl(urls);
         doubanContent.setTitle("分享至豆瓣网");
         // Douban is the last content set; addCustomPlatforms lists it last in the panel too.
         mController.setShareMedia(doubanContent);	
    }
    
    /**
     * 添加各分享平台并打开分享面板
     */
    public void addCustomPlatforms(){
    	// 添加微信平台
    	addWXPlatform();
    	
    	//添加qzone和qq
    	addQQQZonePlatform();
    	
    	// 添加短信
    	addSMS();
    	
    	// 添加邮件 
    	addEmail();
    
    	// 设置分享平台
    	mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
    			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
    			SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN,
    			SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN);
    	// 打开分享面板
    	mController.openShare(this,false);
    }
    
    /**
     * 添加微信
     */
    public void addWXPlatform() {
    		//添加微信
    		String appId = "YOUR_WEIXIN_APP_ID";
        	// One app id serves two handlers: the first for chat shares, the second switched to
        	// the moments feed by setToCircle(true). Both hide the image-compression toast.
        	UMWXHandler wxHandler = new UMWXHandler(MyActivity.this, appId);
        	wxHandler.showCompressToast(false);
        	wxHandler.addToSocialSDK();
        	
        	//添加微信朋友圈
        	UMWXHandler wxCircleHandler = new UMWXHandler(MyActivity.this, appId);
        	wxCircleHandler.showCompressToast(false);
        	wxCircleHandler.setToCircle(true);
        	wxCircleHandler.addToSocialSDK();
    }
    
    /**
     * QQ、Qzone平台
     */
    private void addQQQZonePlatform() {
    	String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        //添加qq平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(MyActivity.this, appId,
                appKey);
        // QQ and Qzone share one id/key pair; these handlers are registered again on every call to
        // addCustomPlatforms.
        qqSsoHandler.addToSocialSDK();
        
        //Qzone
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(MyActivity.this,
        		appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }
    
    private void addSMS() {
    	// 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
	}
    private void addEmail(){
    	// 添加email
    	EmailHandler emailHandler = new EmailHandler();
    	emailHandler.addToSocialSDK();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Analytics session tracking needs this resume call paired with the onPause call below on
    	// every screen that extends this class.
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {	
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
