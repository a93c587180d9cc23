/*
 * Persists the app's user profile, login state, weather-alert choices, push time, server
 * timestamps, limits, skin versions and one-time guide flags as key/value pairs in one private
 * SharedPreferences file. All methods are static and share one SharedPreferences handle,
 * `setting`, which is filled either by getInstance through the private constructor or lazily by
 * the first accessor that receives a Context. Each setter opens an Editor, puts one typed value
 * and commits it synchronously. Each getter reads the same key back with a fixed default, so a
 * value that was never stored, or was wiped by clearData, reads as that default.
 */
package com.renlavan.book.share.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 用于在SharedPreference（项目设定文件）中存储和获取基本设定
 */

public class SharedPreferenceSetting {
	/**
	 * The only caller is getInstance. Besides building the object, it overwrites the static
	 * `setting`, so every static accessor called afterwards reads and writes the passed
	 * SharedPreferences instead of opening the file named by settingName.
	 */
	private SharedPreferenceSetting(SharedPreferences spf) {
		setting = spf;
	}

	/**
	 * Holds the single object created by getInstance and stays null until that runs. The static
	 * accessors never read it; they go through `setting` only.
	 */
	public static SharedPreferenceSetting instance = null;
	/**
	 * File name passed to getSharedPreferences, with MODE_PRIVATE, whenever `setting` is still
	 * null. Changing it sends every accessor to a different file, so values already saved would
	 * read as their defaults.
	 */
	public static final String settingName = "huimonSetting";
	/**
	 * The one handle shared by every method. Once it is non-null nothing in this class sets it
	 * back to null, so from then on the Context arguments of the accessors are ignored.
	 */
	static SharedPreferences setting = null;

	// 设定存储参数Tag属性
	public final static String SESSIONID = "session";
	/**
	 * Each constant below is the key one value is stored under. Renaming a key's string leaves
	 * data already saved under the old string unreachable, and the matching getter falls back to
	 * its default.
	 */
	public final static String TOKEN = "token";// 标识
	public final static String ISLOGIN = "isLogin";// 是否登录
	public static final String NAME = "userName";
	public static final String USERID = "userID";
	public static final String TRUENAME = "trueName";
	public static final String PHONE = "phone";
	public static final String SEX = "sex";
	public static final String AVATARPIC = "avatarPic";
	public static final String HEADERPATH = "headerPath";
	public static final String WECHATID = "wechatId";
	public static final String CARDNO = "cardNo";
	public static final String IDNO = "idNo";
	public static final String ANDROIDI = "androidId";
	public static final String ADDRESS = "address";
	/**
	 * The weather keys hold booleans that are written with putBoolean and read with default false,
	 * so a condition counts as unchecked until it is explicitly set.
	 */
	public static final String CheckRain = "Rain";
	public static final String CheckFog = "Fog";
	public static final String CheckSand = "Sand";
	public static final String CheckHaze = "Haze";
	public static final String CheckSunny = "Sunny";
	public static final String CheckSnow = "Snow";
	public static final String CheckHail = "Hail";
	public static final String CheckDust = "Dust";
	public static final String CheckOvercast = "Overcast";
	public static final String CheckCloud = "Cloud";
	/**
	 * PushHour and PushMin are stored as Strings, not ints, and read back as null when never set.
	 */
	public static final String PushHour = "PushHour";
	public static final String PushMin = "PushMin";
	public static final String WetherLess = "WetherLess";
	public static final String WetherMore = "WetherMore";
	public final static String CustomerAlert = "CustomerAlert";
	/**
	 * SerVerTiem, MsgServerTime and BaseConfigTime are stored as longs, but FeedbackServerTime is
	 * stored as a String. A key must always be read with the same typed getter it was written
	 * with, because SharedPreferences throws ClassCastException on a mismatch.
	 */
	public final static String SerVerTiem = "serverTime";
	/**
	 * TopUpMax and PageSize are ints with non-zero defaults, 5000 and 20, in their getters.
	 */
	public final static String TopUpMax = "topupmax";
	public final static String PageSize = "pageSize";
	public final static String MsgServerTime = "msgServerTieme";
	public final static String FeedbackServerTime = "feedbackServerTime";
	public final static String BaseConfigTime = "baseconfig";
	// 在线客服邮箱
	public static final String supportEmail = "suportEmail";
	// 皮肤包版本
	public final static String MaterialVersion = "material";
	/**
	 * MaterialVersion and BackgroundVersion are ints whose getters return -1 when nothing is
	 * stored.
	 */
	public static final String BackgroundVersion = "background";
	
	/**
	 * Guide and the DIY, lottery and photo guide keys below are booleans read with default true.
	 * They report true until a setter stores false.
	 */
	public final static String Guide = "guide";

	public final static String DIYGuide = "diyguide";

	public final static String LotteryGuide = "lotteryGuide"; 
	public final static String DIYBG = "diybg";

	public final static String DIYMET = "diymet";

	
	public final static String DIYMETOP = "diymetop";

	public final static String DIYPHOTO = "diyphoto";

	public final static String MobileVali = "mobilevali";
	// 获取单列实例
	public static SharedPreferenceSetting getInstance(SharedPreferences spf) {
		// Only the first call constructs the object, and the spf passed on later calls is dropped.
		// For example, getInstance(a) followed by getInstance(b) returns the object built from a,
		// and `setting` stays a.
		if (instance == null) {
			// Constructing here replaces `setting` even if an accessor had already opened the file
			// through a Context.
			instance = new SharedPreferenceSetting(spf);
		}
		// Every call returns the same object, whose own members are only the inherited ones; the
		// data is reached through the static methods.
		return instance;
	}

	/**
	 * 清空数据
	 * 
	 * @param context
	 */
	public static void clearData(Context context) {
		// Lazy initialisation, repeated in every accessor: the first call made while `setting` is
		// null needs a non-null Context, or it throws NullPointerException. After that the Context
		// is unused.
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// clear removes every key in the file at once, including the login flag, the guide flags
		// and the limits, not only the user profile.
		editor.clear();
		// commit writes synchronously and returns a success boolean that is discarded here. After
		// clearing, getters return their defaults: getIsLogin gives false, getGuide gives true and
		// getTopUpMax gives 5000.
		editor.commit();
	}

	// 存储token
	public static void setToken(Context context, String token) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Passing null removes the key, because SharedPreferences treats putString(key, null) as
		// remove, so getToken then returns its null default again.
		editor.putString(TOKEN, token);
		// commit blocks the calling thread until the file is written, unlike apply, so the value
		// is on disk once this returns.
		editor.commit();
	}

	// 获取token
	public static String getToken(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to null, not "", so callers can tell a token that was never stored from an
		// empty one; getUserId and similar getters default to "" instead.
		return setting.getString(TOKEN, null);
	}


	/**
	 * 设定DeviceId
	 */
	public static void setAndroidId(Context context, String AndroidId) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The id is stored exactly as given; no value is generated or checked here.
		editor.putString(ANDROIDI, AndroidId);
		editor.commit();
	}

	public static String getAndroidId(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when no id has been stored or after clearData.
		return setting.getString(ANDROIDI, null);
	}
	/**
	 * 设定手机号
	 */
	public static void setPhone(Context context, String address) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The argument, named address, is written under the PHONE key and is unrelated to the
		// ADDRESS key used by setAddress.
		editor.putString(PHONE, address);
		editor.commit();
	}

	public static String getPhone(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset, like the token and address getters.
		return setting.getString(PHONE, null);
	}

	/**
	 * 设定地址
	 */
	public static void setAddress(Context context, String address) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored under ADDRESS, which is separate from PHONE.
		editor.putString(ADDRESS, address);
		editor.commit();
	}

	public static String getAddress(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null default; nothing in this class checks the stored format.
		return setting.getString(ADDRESS, null);
	}

	/**
	 * 设定用户ID
	 */
	public static void setUserId(Context context, String userId) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The user id is kept as a String, so a numeric id must be converted by the caller before
		// and after storage.
		editor.putString(USERID, userId);
		editor.commit();
	}

	public static String getUserId(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" rather than null, so a caller checking for a missing user must test for
		// an empty string.
		return setting.getString(USERID, "");
	}


	/**
	 * 设定昵称
	 */
	public static void setName(Context context, String name) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Written under NAME, the key "userName", which is separate from TRUENAME.
		editor.putString(NAME, name);
		editor.commit();
	}
	public static String getName(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when no name is stored.
		return setting.getString(NAME, "");
	}
	/**
	 * 设定会员号
	 */
	public static void setCardNo(Context context, String cardNo) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a String, so leading zeros in a card number survive.
		editor.putString(CARDNO, cardNo);
		editor.commit();
	}
	public static String getCardNo(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(CARDNO, "");
	}
	public static void setAvatarPic(Context context, String avatarPic) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putString(AVATARPIC, avatarPic);
		// The value is stored as given; this class does not read or fetch the picture it names.
		editor.commit();
	}

	public static String getAvatarPic(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(AVATARPIC, "");
	}

	/**
	 * 设定真实姓名
	 */
	public static void setTrueName(Context context, String trueName) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Kept separately from NAME; the two can differ.
		editor.putString(TRUENAME, trueName);
		editor.commit();
	}
	public static String getTrueName(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(TRUENAME, "");
	}


	/**
	 * 设定性别
	 */
	public static void setSex(Context context, String sex) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Sex is stored as free text; no set of allowed values is enforced here.
		editor.putString(SEX, sex);
		editor.commit();
	}
	public static String getSex(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(SEX, "");
	}


	public static void setIdNo(Context context, String idNo) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored verbatim under IDNO.
		editor.putString(IDNO, idNo);
		editor.commit();
	}

	public static String getIdNo(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(IDNO, "");
	}
	public static void setWechatId(Context context, String wechatId) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored verbatim under WECHATID.
		editor.putString(WECHATID, wechatId);
		editor.commit();
	}

	public static String getWechatId(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(WECHATID, "");
	}

	/**
	 * 设定是否登陆
	 */
	public static void setIsLogin(Context context, boolean isLogin) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The only user-state flag stored as a boolean; the rest of the profile is Strings.
		editor.putBoolean(ISLOGIN, isLogin);
		editor.commit();
	}

	public static boolean getIsLogin(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to false, so a fresh install or a file emptied by clearData reads as logged
		// out.
		return setting.getBoolean(ISLOGIN, false);
	}

	public static void setSession(Context context, String headerPath) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The argument, named headerPath, is stored under SESSIONID, the key "session", not under
		// HEADERPATH.
		editor.putString(SESSIONID, headerPath);
		editor.commit();

	}

	public static String getSession(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" rather than null, unlike getToken.
		return setting.getString(SESSIONID, "");
	}
	public static void setHeaderPath(Context context, String headerPath) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// HEADERPATH is independent of the session key; setting one leaves the other unchanged.
		editor.putString(HEADERPATH, headerPath);
		editor.commit();
	}

	public static String getHeaderPath(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(HEADERPATH, "");
	}
	public static void setRain(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Each weather condition has its own key, so the flags are independent: after setRain(ctx,
		// true), getRain returns true while getFog still returns false.
		editor.putBoolean(CheckRain, isCheck);
		editor.commit();
	}
	public static boolean getRain(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckRain, false);
	}

	public static void setFog(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckFog, isCheck);
		editor.commit();
	}
	public static boolean getFog(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckFog, false);
	}
	public static void setSand(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckSand, isCheck);
		editor.commit();
	}
	public static boolean getSand(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckSand, false);
	}
	public static void setHaze(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckHaze, isCheck);
		editor.commit();
	}
	public static boolean getHaze(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckHaze, false);
	}
	public static void setSunny(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckSunny, isCheck);
		editor.commit();
	}
	public static boolean getSunny(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckSunny, false);
	}
	public static void setSnow(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckSnow, isCheck);
		editor.commit();
	}
	public static boolean getSnow(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckSnow, false);
	}
	public static void setHail(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckHail, isCheck);
		editor.commit();
	}
	public static boolean getHail(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckHail, false);
	}
	public static void setDust(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckDust, isCheck);
		editor.commit();
	}
	public static boolean getDust(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckDust, false);
	}
	public static void setOvercast(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckOvercast, isCheck);
		editor.commit();
	}
	public static boolean getOvercast(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckOvercast, false);
	}
	public static void setCloud(Context context, boolean isCheck) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		editor.putBoolean(CheckCloud, isCheck);
		editor.commit();
	}
	public static boolean getCloud(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// False when never set.
		return setting.getBoolean(CheckCloud, false);
	}
	public static void setPushHour(Context context, String time) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The hour is kept as text with no parsing or range check, so a value such as "25" is
		// stored as given.
		editor.putString(PushHour, time);
		editor.commit();
	}

	public static String getPushHour(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset, so a caller must test for null before parsing the value as a number.
		return setting.getString(PushHour, null);
	}
	public static void setPushMin(Context context, String time) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as text, like the hour, and unvalidated.
		editor.putString(PushMin, time);
		editor.commit();
	}

	public static String getPushMin(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset.
		return setting.getString(PushMin, null);
	}
	public static void setWetherLess(Context context, String wetherLess) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a String under WetherLess; this class does no numeric handling.
		editor.putString(WetherLess, wetherLess);
		editor.commit();
	}

	public static String getWetherLess(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset.
		return setting.getString(WetherLess, null);
	}
	public static void setWetherMore(Context context, String wetherMore) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Kept independently of WetherLess; no ordering between the two is enforced here.
		editor.putString(WetherMore, wetherMore);
		editor.commit();
	}

	public static String getWetherMore(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset.
		return setting.getString(WetherMore, null);
	}
	public static void setCustomerAlert(Context context, String customerAlert) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a String under CustomerAlert.
		editor.putString(CustomerAlert, customerAlert);
		editor.commit();
	}

	public static String getCustomerAlert(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "", unlike the null defaults of the push and weather-threshold getters.
		return setting.getString(CustomerAlert, "");
	}
	public static void setServerTime(Context context, long serverTime) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a primitive long under the key "serverTime".
		editor.putLong(SerVerTiem, serverTime);
		editor.commit();
	}

	/**
	 * Returns a boxed Long built from the primitive result of getLong, so it is never null, but
	 * comparing two results with == compares references.
	 */
	public static Long getServerTime(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// 0 when no time has been stored.
		return setting.getLong(SerVerTiem,0);
	}
	

	public static void setTopUpMax(Context context, int topUpMax) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// No bound is enforced; zero or negative values are stored as given.
		editor.putInt(TopUpMax, topUpMax);
		editor.commit();
	}

	public static int getTopUpMax(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Falls back to 5000. For example, on a fresh install this returns 5000, after
		// setTopUpMax(ctx, 200) it returns 200, and after clearData it returns 5000 again.
		return setting.getInt(TopUpMax,5000);
	}
	
	public static void setPageSize(Context context, int pageSize) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as an int under PageSize.
		editor.putInt(PageSize, pageSize);
		editor.commit();
	}

	public static int getPageSize(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Falls back to 20 when unset or after clearData.
		return setting.getInt(PageSize,20);
	}
	
	public static void setMsgServerTime(Context context, long serverTime) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a long under MsgServerTime, separate from SerVerTiem.
		editor.putLong(MsgServerTime, serverTime);
		editor.commit();
	}

	public static Long getMsgServerTime(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Boxed like getServerTime, and 0 when unset.
		return setting.getLong(MsgServerTime,0);
	}
	public static void setFeedbackServerTime(Context context, String serverTime) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Unlike the other server times, this one is stored as a String, so it must not be read
		// with getLong.
		editor.putString(FeedbackServerTime, serverTime);
		editor.commit();
	}

	public static String getFeedbackServerTime(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to "" when unset.
		return setting.getString(FeedbackServerTime,"");
	}
	
	public static void setBaseConfigTime(Context context, long baseConfigTime) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as a long under BaseConfigTime.
		editor.putLong(BaseConfigTime, baseConfigTime);
		editor.commit();
	}

	/**
	 * Returns a primitive long, unlike the boxed Long of getServerTime and getMsgServerTime; 0
	 * when unset.
	 */
	public static long getBaseConfigTime(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		return setting.getLong(BaseConfigTime,0);
	}
	public static void setSupportEmail(Context context, String email) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Overwrites the stored value; passing null removes the key, so the getter's default
		// applies again.
		editor.putString(supportEmail, email);
		editor.commit();
	}

	public static String getSupportEmail(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Returns a fixed default string when nothing is stored or after clearData.
		return setting.getString(supportEmail,"app@mail.example");
	}
	
	public static void setMaterialVersion(Context context, int version) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as an int under MaterialVersion.
		editor.putInt(MaterialVersion, version);
		editor.commit();
	}

	public static int getMaterialVersion(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Returns -1 when unset, which is below any non-negative version a caller may store.
		return setting.getInt(MaterialVersion,-1);
	}
	public static void setBackgroundVersion(Context context, int version) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored as an int under BackgroundVersion, independent of MaterialVersion.
		editor.putInt(BackgroundVersion, version);
		editor.commit();
	}

	public static int getBackgroundVersion(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Returns -1 when unset.
		return setting.getInt(BackgroundVersion,-1);
	}


	public static void setGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Storing false is what makes getGuide stop reporting true; clearData undoes it.
		editor.putBoolean(Guide, isGuide);
		editor.commit();
	}
	public static boolean getGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true, so a fresh install or a file emptied by clearData reads as true.
		return setting.getBoolean(Guide, true);
	}
	
	
	public static void setDIYGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Independent of the Guide key; setting one flag leaves the others unchanged.
		editor.putBoolean(DIYGuide, isGuide);
		editor.commit();
	}
	public static boolean getDIYGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(DIYGuide, true);
	}

	public static void setLotteryGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored under LotteryGuide.
		editor.putBoolean(LotteryGuide, isGuide);
		editor.commit();
	}
	public static boolean getLotteryGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(LotteryGuide, true);
	}

	// DIYBG
	public static void setDIYBGGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored under the DIYBG key.
		editor.putBoolean(DIYBG, isGuide);
		editor.commit();
	}
	public static boolean getDIYBGGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(DIYBG, true);
	}

	// MET
	public static void setDIYMETGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored under the DIYMET key.
		editor.putBoolean(DIYMET, isGuide);
		editor.commit();
	}
	public static boolean getDIYMETGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(DIYMET, true);
	}

	// METOP
	public static void setDIYMETOPGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// DIYMETOP is a separate key from DIYMET, so each flag is stored on its own.
		editor.putBoolean(DIYMETOP, isGuide);
		editor.commit();
	}
	public static boolean getDIYMETOPGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(DIYMETOP, true);
	}
	// PHOTO
	public static void setDIYPHOTOGuide(Context context, boolean isGuide) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// Stored under the DIYPHOTO key.
		editor.putBoolean(DIYPHOTO, isGuide);
		editor.commit();
	}
	public static boolean getDIYPHOTOGuide(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Defaults to true when unset.
		return setting.getBoolean(DIYPHOTO, true);
	}
	public static void setMobleVali(Context context, String mobileVali) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		Editor editor = setting.edit();
		// The setter is spelled setMobleVali while the getter is getMobileVali; both use the same
		// MobileVali key.
		editor.putString(MobileVali, mobileVali);
		editor.commit();
	}

	public static String getMobileVali(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, context.MODE_PRIVATE);
		}
		// Null when unset, matching the other nullable String getters.
		return setting.getString(MobileVali,null);
	}
}
