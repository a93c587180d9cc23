package com.renlavan.mylib.util;

import android.app.Activity;
import android.content.Intent;

import com.renlavan.book.share.activity.ExhibitionActivity;
import com.renlavan.book.share.activity.SlideUriDetailsActivity;
import com.renlavan.book.share.activity.UriDetailsActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.data.SliderMo;

/**
 * Opens what a banner slide points to.
 */
public class HandlerSliderUtil {

	/** authflag value of a slide that only logged-in users may open. */
	private static final int AUTH_LOGIN = 1;

	/** action: web page (weburl) with the user's parameters and a share button. */
	private static final int ACTION_WEB_SHARE = 1;
	/** action: plain web page (weburl), links inside it do not navigate. */
	private static final int ACTION_WEB = 2;
	/** action: the slide's own HTML text (description). */
	private static final int ACTION_EXHIBITION = 3;

	/**
	 * The slide's action picks the screen, which gets the slide as extra "SliderMo":
	 * 1 SlideUriDetailsActivity, 2 UriDetailsActivity, 3 ExhibitionActivity; any other action
	 * (a picture only) opens nothing. A slide with authflag 1 opened while nobody is logged in
	 * goes to LoginActivity first (loginType 1000, extra "slider"), which calls this again once
	 * the login has succeeded.
	 */
	public static void goSlideView(Activity activity, SliderMo slider) {
		if (slider.getAuthflag() == AUTH_LOGIN && AppUtility.user == null) {
			Intent login = new Intent(activity, LoginActivity.class);
			login.putExtra("loginType", 1000);
			login.putExtra("slider", slider);
			activity.startActivity(login);
			return;
		}
		Class<?> target;
		switch (slider.getAction()) {
		case ACTION_WEB_SHARE:
			target = SlideUriDetailsActivity.class;
			break;
		case ACTION_WEB:
			target = UriDetailsActivity.class;
			break;
		case ACTION_EXHIBITION:
			target = ExhibitionActivity.class;
			break;
		default:
			return;
		}
		Intent intent = new Intent(activity, target);
		intent.putExtra("SliderMo", slider);
		activity.startActivity(intent);
	}
}
