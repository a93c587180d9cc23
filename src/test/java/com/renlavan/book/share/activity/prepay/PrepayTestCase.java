package com.renlavan.book.share.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.renlavan.book.share.AppTestCase;

/** Helpers of the prepay tests: screens started by intent, their views, dialogs and replies. */
abstract class PrepayTestCase extends AppTestCase {

	/** The screen the activity started last, which must be of that class, started by its intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Waits for the next dialog and gives its message. */
	static String dialogMessage() throws Exception {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}
}
