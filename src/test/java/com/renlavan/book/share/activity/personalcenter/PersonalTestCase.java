package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.mylib.util.AppUtility;

/** The personal centre's tests: the tab reached from the main window, lists and their pulls. */
public abstract class PersonalTestCase extends AppTestCase {

	/** The main window on its personal tab, once the server's configuration has arrived. */
	protected MainActivity personalTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The app's configuration outlives a test: wait for this start's, the server's as it is now.
		String config = server.store().metadataConfig.toString();
		idleUntil(() -> AppUtility.getMetadataConfig().getMetadataConfigJSON().toString().equals(config));
		if (AppUtility.user != null) {
			// The tab asks the server for the user again and overwrites him on its reply: wait
			// for it (the count can't be -1), so that it can't undo a later change.
			AppUtility.user.setNotiCount(-1);
		}
		main.findViewById(R.id.btn_menu_personal).performClick();
		idle();
		if (AppUtility.user != null) {
			idleUntil(() -> AppUtility.user.getNotiCount() != -1);
		}
		return main;
	}

	/** Starts the screen that the activity asked for, with the intent it built. */
	protected static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A text of the row at a position of a list (headers included), as the list draws it. */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The number of rows a pull-to-refresh list shows, its header and footer aside. */
	protected static int rows(PullToRefreshBase<ListView> list) {
		ListView view = list.getRefreshableView();
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

}
