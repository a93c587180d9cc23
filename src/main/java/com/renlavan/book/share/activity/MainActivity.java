/*
 * Runs the main screen: a bottom menu of five tabs (home, my study, borrow, discovery, personal)
 * that swaps one fragment at a time into R.id.container. init sets the layout, then calls
 * findView, initData and setListener in that order. initData opens the home tab, requests server
 * config, registers with WeChat, touches the area database, starts the version check and sets up
 * push. The is* flags record which tab's fragment is showing, so a repeat switch does nothing. The
 * my-study tab needs a user first, and login and other launched screens report back through
 * onApiReturn and onActivityResult by request code.
 */
package com.renlavan.book.share.activity;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyFragment;
import com.renlavan.book.share.activity.mystudy.MyStudyScanActivity;
import com.renlavan.book.share.activity.personalcenter.PersonalCenterFragment;
import com.renlavan.book.share.activity.prepay.PrePayBookMainActivity;
import com.renlavan.book.share.activity.prepay.PreReturnBookActivity;
import com.renlavan.book.share.areadb.DBManager;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.BorrowFragment;
import com.renlavan.book.share.fragment.FindFragment;
import com.renlavan.book.share.fragment.HomeFragment;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.book.share.upgrade.UpdateApplication;
import com.renlavan.book.share.upgrade.UpdateManager;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.util.PrefUtility;
import com.renlavan.mylib.util.SQLiteDBManager;
import com.renlavan.mylib.view.MenuButton;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MyActivity implements View.OnClickListener {
	public static final int SLIDER = 1000;
	/**
	 * Tab codes pick a fragment in doSwitchFragment. When login is started for a tab, the same
	 * code is also the request code and the loginType extra, so onActivityResult and onApiReturn
	 * can reopen that tab afterwards.
	 */
	public static final int HOME_TAB = 10;
	public static final int MY_STUDY_TAB = 20;
	public static final int DISCOVERY_TAB = 30;
	public static final int PERSONAL_TAB = 40;
	public static final int BORROW_TAB = 50;

	private MenuButton btnMenuHome;
	private MenuButton btnMenuMyStudy;
	private MenuButton btnMenuDiscovery;
	private MenuButton btnMenuPersonal;
	private LinearLayout btnMenuBorrow;
	private ImageView imageMenuBorrow;
	private ProgressBar progress;

	private ApiHelper apihelper = null;
	private int postAction = 0;
	/**
	 * Tab code saved by tryLogin. doLogin sends it as the request code, and onApiReturn reads it
	 * to choose the tab after a silent login succeeds.
	 */
	private int loginCode;
	SQLiteDBManager dbMgr = null;

	// fragment
	private MyStudyFragment myStudyFragment;
	private FindFragment findFragment;
	private PersonalCenterFragment personalCenterFragment;
	private BorrowFragment borrowFragment;
	private HomeFragment homeFragment;

	private int CurretnType = -1;

	/**
	 * Each flag is true while its tab's fragment is the one in the container. doSwitchFragment
	 * skips the replace when the flag is set, and onClick clears the other flags so a tab chosen
	 * again gets a fresh fragment.
	 */
	private boolean isMyStudy = false;
	private boolean isHome = false;
	private boolean isPersonalCenter = false;
	private boolean isDiscovery = false;
	private boolean isBorrow = false;

	public void findView() {
		btnMenuHome = (MenuButton) findViewById(R.id.btn_menu_home);// 首页
		btnMenuMyStudy = (MenuButton) findViewById(R.id.btn_menu_my_study);
		btnMenuDiscovery = (MenuButton) findViewById(R.id.btn_menu_discovery);
		btnMenuPersonal = (MenuButton) findViewById(R.id.btn_menu_personal);
		btnMenuBorrow = (LinearLayout) findViewById(R.id.btn_menu_borrow);
		imageMenuBorrow = (ImageView) findViewById(R.id.image_menu_borrow);
	}

	/**
	 * Must run after findView, because it dereferences the menu views straight away.
	 */
	public void initData() {
		apihelper = new ApiHelper(this, this, progress);
		dbMgr = new SQLiteDBManager(this, "51js.com.jiatu.db");

		// Showing home here sets isHome, so clicking home right after start does not rebuild the
		// fragment.
		doSwitchFragment(HOME_TAB);
		initMenuButton();
		btnMenuHome.setImgResource(R.drawable.menu_main_select);
		try {
			// Errors while building the config request are only printed, and startup goes on.
			new ApiHelper(this).updateMetaDataConfigInfo();// 获取服务器常量配置
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WXAPIFactory.createWXAPI(this, null).registerApp(
				"YOUR_WECHAT_APP_ID");

		// closeDatabase is static and is called straight after openDatabase, so no connection
		// stays open past this point.
		DBManager dbManager = new DBManager(MainActivity.this);
		dbManager.openDatabase();
		DBManager.closeDatabase();

		checkVersin();

		setPush();

	}

	/**
	 * Resets every menu icon to its unselected image. Callers set the selected image on one button
	 * afterwards; the other order would wipe out the selection.
	 */
	private void initMenuButton() {
		btnMenuHome.initBtn(R.drawable.menu_main_normal, R.string.home);
		btnMenuMyStudy.initBtn(R.drawable.menu_my_study_normal,
				R.string.my_study);
		btnMenuDiscovery.initBtn(R.drawable.menu_find_normal,
				R.string.discovery);
		btnMenuPersonal.initBtn(R.drawable.menu_personal_normal,
				R.string.personal);

		imageMenuBorrow.setImageResource(R.drawable.menu_borrow_normal);
	}

	public void setListener() {
		btnMenuHome.setOnClickListener(this);
		btnMenuMyStudy.setOnClickListener(this);
		btnMenuDiscovery.setOnClickListener(this);
		btnMenuPersonal.setOnClickListener(this);
		btnMenuBorrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_home:// 首页
			initMenuButton();

			// isHome is left as it is, so a repeat home click keeps the current home fragment. The
			// others are cleared so they are rebuilt when picked again.
			isMyStudy = false;
			isPersonalCenter = false;
			isDiscovery = false;
			isBorrow = false;

			btnMenuHome.setImgResource(R.drawable.menu_main_select);
			doSwitchFragment(HOME_TAB);
			break;
		case R.id.btn_menu_my_study:// 我的学习
			isPersonalCenter = false;
			isDiscovery = false;
			isBorrow = false;
			isHome = false;
			initMenuButton();
			btnMenuMyStudy.setImgResource(R.drawable.menu_my_study_select);
			// With no user, the menu already shows my study as selected, but the fragment appears
			// only after login. That happens through onApiReturn, or through onActivityResult with
			// request 20.
			if (AppUtility.user != null) {
				doSwitchFragment(MY_STUDY_TAB);// 切换到我的学习
			} else {
				tryLogin(MY_STUDY_TAB);
			}
			break;
		case R.id.btn_menu_borrow:// 借阅
			isMyStudy = false;
			isPersonalCenter = false;
			isDiscovery = false;
			isHome = false;
			isMyStudy = false;
			initMenuButton();
			imageMenuBorrow.setImageResource(R.drawable.menu_borrow_select);
			doSwitchFragment(BORROW_TAB);
			break;
		case R.id.btn_menu_discovery:// 发现
			isMyStudy = false;
			isPersonalCenter = false;
			isBorrow = false;
			isHome = false;
			isMyStudy = false;
			initMenuButton();
			btnMenuDiscovery.setImgResource(R.drawable.menu_find_select);
			doSwitchFragment(DISCOVERY_TAB);
			break;
		case R.id.btn_menu_personal:// 个人
			isMyStudy = false;
			isDiscovery = false;
			isBorrow = false;
			isHome = false;
			isMyStudy = false;
			initMenuButton();
			btnMenuPersonal.setImgResource(R.drawable.menu_personal_select);
			doSwitchFragment(PERSONAL_TAB);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the icons and asks for the home tab. The fragment is replaced only if isHome is false
	 * at that moment.
	 */
	public void goHome() {
		initMenuButton();
		btnMenuHome.setImgResource(R.drawable.menu_main_select);
		doSwitchFragment(HOME_TAB);
	}

	/**
	 * Replaces the container's fragment with a new instance for the given tab code, using a fade,
	 * unless that tab's flag says it is already shown. Codes other than the five tabs change
	 * nothing.
	 */
	public void doSwitchFragment(int code) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		switch (code) {
		case HOME_TAB:// 首页
			if (!isHome) {
				isHome = true;
				homeFragment = new HomeFragment();
				fragmentTransaction.replace(R.id.container, homeFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// commitAllowingStateLoss lets the switch run even after the activity state was
				// saved, as can happen when it is called from onActivityResult or an API callback.
				// The change may then be lost if the activity is recreated.
				fragmentTransaction.commitAllowingStateLoss();
			}
			break;
		case MY_STUDY_TAB:// 我的学习
			if (!isMyStudy) {
				isMyStudy = true;
				myStudyFragment = new MyStudyFragment();
				fragmentTransaction.replace(R.id.container, myStudyFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commitAllowingStateLoss();
			}
			break;
		case BORROW_TAB:// 借阅
			if (!isBorrow) {
				isBorrow = true;
				borrowFragment = new BorrowFragment();
				Log.e("BORROW_TAB", "=====================BORROW_TAB");
				fragmentTransaction.replace(R.id.container, borrowFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commitAllowingStateLoss();
			}
			break;
		case DISCOVERY_TAB:// 发现
			if (!isDiscovery) {
				isDiscovery = true;
				findFragment = new FindFragment();
				fragmentTransaction.replace(R.id.container, findFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commitAllowingStateLoss();
			}
			break;
		case PERSONAL_TAB:// 个人
			if (!isPersonalCenter) {
				isPersonalCenter = true;
				personalCenterFragment = new PersonalCenterFragment();
				fragmentTransaction.replace(R.id.container,
						personalCenterFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commitAllowingStateLoss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The tab code is stored before either path, so both know where to go next. With saved
	 * credentials, it logs in silently through apihelper (onApiReturn handles login replies under
	 * handle 101); otherwise it opens the login screen.
	 */
	private void tryLogin(int code) {
		loginCode = code;
		if (AppUtility.checkMyAccount()) {
			try {
				apihelper.startLoginApi(AppUtility.getAccountName(),
						AppUtility.getAccountPwd());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			doLogin();
		}
	}

	private void doLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("loginType", loginCode);
		// The request code equals the tab code, so finishing login from my study returns
		// requestCode 20 here and the my-study fragment is shown.
		startActivityForResult(intent, loginCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Request 40 shows the personal fragment, but only if isPersonalCenter is still false.
			if (PERSONAL_TAB == requestCode) {
				doSwitchFragment(PERSONAL_TAB);// 切换到个人界面
			} else if (1 == requestCode) {
				LogUtil.e("onActivityResult", "==================" + requestCode
						+ "====resultCode:" + resultCode);
				Intent prePayIntent = new Intent(this,
						PrePayBookMainActivity.class);
				startActivity(prePayIntent);
			} else if (2 == requestCode) {// 还书
				Intent returnBookIntent = new Intent(this,
						PreReturnBookActivity.class);
				startActivity(returnBookIntent);
			} else if (3 == requestCode) {// 当前借阅
				Intent currentBorrowIntent = new Intent(this,
						BorrowActivity.class);
				startActivity(currentBorrowIntent);
			} else if (4 == requestCode) {
				Intent myOrderIntent = new Intent(this, PackageActivity.class);// 我的订单调用当前包裹
				startActivity(myOrderIntent);
			} else if (MY_STUDY_TAB == requestCode) {
				doSwitchFragment(MY_STUDY_TAB);
			} else if (6 == requestCode
					|| 12 == requestCode
					|| 13 == requestCode
					|| 15 == requestCode) {
				// The result is forwarded only if a my-study fragment was ever created. The menu
				// then shows my study selected, but the current fragment is not replaced.
				if (myStudyFragment != null) {
					isPersonalCenter = false;
					isDiscovery = false;
					isBorrow = false;
					isHome = false;
					initMenuButton();
					btnMenuMyStudy.setImgResource(R.drawable.menu_my_study_select);
					myStudyFragment.onActivityResult(requestCode, resultCode,
							data);
				}
			} else if (17 == requestCode) {
				if (findFragment != null) {
					findFragment.onActivityResult(requestCode, resultCode, data);
				}
			} else if (DISCOVERY_TAB == requestCode) {
				doSwitchFragment(DISCOVERY_TAB);
			} else if (5 == requestCode) {
				// Request 5 is also the code used when the scan screen is started for request 19
				// below. Its result clears the other flags and shows my study.
				isPersonalCenter = false;
				isDiscovery = false;
				isBorrow = false;
				isHome = false;
				initMenuButton();
				btnMenuMyStudy.setImgResource(R.drawable.menu_my_study_select);
				doSwitchFragment(MY_STUDY_TAB);
			} else if (19 == requestCode) {
				// Request 19 checks the library id of the my-study record. With an empty id the
				// my-study tab is shown; otherwise the scan screen opens, and its result comes
				// back here as request 5.
				if (StringUtils.isEmpty(AppUtility.getMyStudyMo().getLibid())) {
					doSwitchFragment(MY_STUDY_TAB);
				} else {
					Intent scanIntent = new Intent(this,
							MyStudyScanActivity.class);
					startActivityForResult(scanIntent, 5);
				}
			} else if (28 == requestCode) {
				// Clearing isPersonalCenter first makes doSwitchFragment rebuild the personal
				// fragment even if it was already showing.
				isPersonalCenter = false;
				doSwitchFragment(PERSONAL_TAB);
			} else if (Constants.REQUEST_BORROW_TO_SLIDE == requestCode && borrowFragment != null) {
				borrowFragment.onActivityResult(requestCode, resultCode, data);
			} else if (Constants.REQUEST_INDEX_TO_SLIDE == requestCode) {
				homeFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set before findView looks up the menu views. The application's
		// location client is configured before the views are wired.
		setContentView(getContainerView());
		MainApplication.getInstance();
		setLocationOption(MainApplication.mLocationClient);
		this.findView();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_new_main;
	}

	/**
	 * 检查软件版本是否需要更新
	 */
	public void checkVersin() {
		// The local version code is stored in UpdateApplication before the request is sent, so it
		// is already set when the callback runs UpdateManager.
		UpdateApplication.localVersion = AppUtility
				.getVersionCode(getApplicationContext());
		AppUtility.initAppVersion(getApplicationContext());
		try {
			getSerVersion();
		} catch (JSONException e1) {
			// If the request JSON cannot be built, serverVersion is set to 0 and no request is
			// sent.
			UpdateApplication.serverVersion = 0;
		}
	}

	/**
	 * 向服务器请求最新版本信息
	 * 
	 * @throws JSONException
	 */
	public void getSerVersion() throws JSONException {
		// The base URL comes from the pref.siteurl preference, falling back to the default shown,
		// and the app-version path is appended to it.
		String siteurl = PrefUtility.get("pref.siteurl",
				"https://library.example");
		String url = String.format("%s/cloudils/api/appInfo/appVersion",
				new Object[] { siteurl });

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler makes AQuery call getSerVersionCallback on this activity by name and holds
		// the activity only weakly. Renaming that method silently stops the callback.
		cb.url(url).type(JSONObject.class)
				.weakHandler(this, "getSerVersionCallback");

		JSONObject jo = new JSONObject();
		jo.putOpt("libcode", "SDLL");
		jo.putOpt("appsystem", "android");

		LogUtil.e("getAppVersion", jo.toString());

		StringEntity entity = null;
		try {
			// The JSON body is sent as a UTF-8 string through AQuery's %entity parameter, with a
			// JSON content type on a POST.
			entity = new StringEntity(jo.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		cb.method(AQuery.METHOD_POST)
				.header("Content-Type", "application/json")
				.param("%entity", entity);

		// aq comes from the base activity. The call returns at once, and the reply goes to
		// getSerVersionCallback.
		aq.ajax(cb);
	}

	/**
	 * ajax回调
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getSerVersionCallback(String url, JSONObject json,
			AjaxStatus status) {
		// A null json, as on a failed request, leaves the version fields as they were.
		if (json != null) {
			LogUtil.e("getAppVersionCallback", json.toString());
			int result = 0;
			try {
				result = json.optInt("result");
				int error_code = json.optInt("error_code");
				String error_msg = json.optString("error_msg");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (result == 1) {
				String message = json.optString("message");
			}
			try {
				// serVersionCode is read as a string and parsed, so "12" gives 12. A missing
				// serVersionCode or downurl throws JSONException; serverVersion then becomes 0 and
				// the update check is skipped. A missing updateForce gives an empty string.
				UpdateApplication.serverVersion = Integer.valueOf(json
						.getString("serVersionCode"));
				UpdateApplication.dwonloadUrl = json.getString("downurl");
				UpdateApplication.updateForce = json.optString("updateForce");
				UpdateManager manager = new UpdateManager(this);
				manager.checkUpdate();
			} catch (JSONException e) {
				UpdateApplication.serverVersion = 0;
			}
		}
	}

	private void setPush() {
		Log.e("setPush", "============setPush===========");
		Resources res = getResources();
		String pkgName = getPackageName();
		// The push service is started with the api_key meta-data value only when Utils.hasBind
		// reports no binding. The notification style below is set on every call.
		if (!Utils.hasBind(getApplicationContext())) {
			Log.e("setPush", "============startWork===========");
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(MainActivity.this, "api_key"));
		}
		// Push: 自定义通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				res.getIdentifier("notification_custom_builder", "layout",
						pkgName), res.getIdentifier("notification_icon", "id",
						pkgName), res.getIdentifier("notification_title", "id",
						pkgName), res.getIdentifier("notification_text", "id",
						pkgName));
		// Auto-cancel removes the notification when it is tapped. The defaults add sound and
		// vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(res.getIdentifier("simple_notification_icon",
				"drawable", pkgName));
		// 通知栏样式设置为ID 1
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		switch (handle) {
		case 101:// 登录
			if (success == 1 || success == 104) {
				if (PERSONAL_TAB == loginCode) {
					doSwitchFragment(PERSONAL_TAB);// 切换到个人界面
				} else if (MY_STUDY_TAB == loginCode) {
					doSwitchFragment(MY_STUDY_TAB);// 切换到我的学习
				} else if (DISCOVERY_TAB == loginCode) {
					doSwitchFragment(DISCOVERY_TAB);// 切换到发现
				}
			}
			if (success == 101) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				doLogin();
			}
			break;
		default:
			PrefUtility.put("login.auto", "0");
			PrefUtility.put("login.username", "");
			PrefUtility.put("login.password", "");
			break;
		}
	}
}
