/*
 * Tests MainActivity: start() builds it and waits until the slide layout is visible, meaning the
 * home tab has its server data. Tab clicks are checked by the fragment in R.id.container, and the
 * update prompt by the version the test server reports.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyFragment;
import com.renlavan.book.share.activity.personalcenter.PersonalCenterFragment;
import com.renlavan.book.share.fragment.BorrowFragment;
import com.renlavan.book.share.fragment.FindFragment;
import com.renlavan.book.share.fragment.HomeFragment;
import com.renlavan.book.share.upgrade.UpdateApplication;

/** The app's start: the main window with its tabs, the home tab filled from the server. */
public class MainActivityTest extends AppTestCase {

	private MainActivity start() throws Exception {
		// Waiting on the visibility of layout_slide, not on a fixed delay, lets later assertions
		// read the banner and menu adapters already filled.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.layout_slide).getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	private static Fragment shown(MainActivity activity) {
		// The fragment currently in the tab container; each tab click is followed by idle() so the
		// fragment transaction has run before this is read.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void startsToTheHomeTabWithTheServersSlidesAndTheMenu() throws Exception {
		MainActivity activity = start();

		assertTrue(shown(activity) instanceof HomeFragment);
		// The seed has three home slides that are current and one that has ended.
		ViewPager banner = (ViewPager) activity.findViewById(R.id.home_banner_viewpager);
		// Only current slides count, so the ended one in the seed is left out: three, not four.
		assertEquals(3, banner.getAdapter().getCount());
		GridView menu = (GridView) activity.findViewById(R.id.grid_menu);
		assertEquals(9, menu.getAdapter().getCount());
		View first = menu.getAdapter().getView(0, null, menu);
		assertEquals("推荐", ((TextView) first.findViewById(R.id.item_text_home_menu_name)).getText());
	}

	@Test
	public void theTabsSwitchTheFragmentAndMyStudyAsksForALogin() throws Exception {
		MainActivity activity = start();

		activity.findViewById(R.id.btn_menu_borrow).performClick();
		idle();
		assertTrue(shown(activity) instanceof BorrowFragment);

		activity.findViewById(R.id.btn_menu_discovery).performClick();
		idle();
		assertTrue(shown(activity) instanceof FindFragment);

		activity.findViewById(R.id.btn_menu_personal).performClick();
		idle();
		assertTrue(shown(activity) instanceof PersonalCenterFragment);

		activity.findViewById(R.id.btn_menu_home).performClick();
		idle();
		assertTrue(shown(activity) instanceof HomeFragment);

		activity.findViewById(R.id.btn_menu_my_study).performClick();
		idle();
		// With no login, the my-study tab starts LoginActivity for a result with request code 20
		// and leaves the shown fragment unchanged.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(20, login.requestCode);
		assertTrue(!(shown(activity) instanceof MyStudyFragment));
	}

	@Test
	public void aNewerVersionOnTheServerBringsTheUpdatePrompt() throws Exception {
		// A server version code of 2 must come up as newer than the app's for the prompt to
		// appear.
		server.store().appVersion.serVersionCode = 2;
		MainActivity activity = start();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(activity.getString(R.string.soft_update_title),
				shadowOf(prompt).getTitle().toString());
		// The positive button starts an activity whose data is the server's download URL.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.store().appVersion.downurl, download.getDataString());
	}

	@Test
	public void theSameVersionOnTheServerBringsNoPrompt() throws Exception {
		// serverVersion is static and outlives one test in the same JVM; resetting it to 0 means
		// the wait passes only once this start's check stored the server's 1.
		UpdateApplication.serverVersion = 0;
		start();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UpdateApplication.serverVersion == 1;
			}
		});

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
