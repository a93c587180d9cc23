package com.renlavan.book.share;

import static org.robolectric.Shadows.shadowOf;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.activity.MainActivity;

/**
 * Helpers of the home, borrow and discovery tests: the app's start, a tab, a list row's
 * click and the pull of a pull-to-refresh list.
 */
public abstract class DiscoveryTestCase extends AppTestCase {

	/** Starts the app and waits for the home tab's slides. */
	protected static MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> activity.findViewById(R.id.layout_slide).getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * The next activity the screen started, with its request code (-1 when started without one);
	 * null when it started none.
	 */
	protected static ShadowActivity.IntentForResult next(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The class name of the next activity the screen started. */
	protected static String nextName(Activity activity) {
		return next(activity).intent.getComponent().getClassName();
	}

	/** Lets in the replies still on their way. */
	protected static void settle() throws Exception {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
	}

	/** The fragment shown in the main window. */
	protected static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Clicks the i-th item (from 0) of a pull-to-refresh list, below its header row. */
	protected static void clickItem(PullToRefreshBase<ListView> list, int i) {
		clickRow(list.getRefreshableView(), i + 1);
	}

	/** The number of items a pull-to-refresh list shows, its header and footer rows aside. */
	protected static int items(PullToRefreshBase<ListView> list) {
		ListView view = list.getRefreshableView();
		return view.getAdapter().getCount() - view.getHeaderViewsCount()
				- view.getFooterViewsCount();
	}

}
