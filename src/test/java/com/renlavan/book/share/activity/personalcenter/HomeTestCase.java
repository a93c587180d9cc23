package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.renlavan.book.share.activity.MainActivity;

/**
 * Books to and from home: the screens as the loans screen starts them, after the app's start
 * (which copies the area data and fetches the configuration with the postage); a screen started
 * for a result hands it back when it has finished.
 */
public abstract class HomeTestCase extends PersonalTestCase {

	private final Map<Activity, ShadowActivity.IntentForResult> openers =
			new IdentityHashMap<Activity, ShadowActivity.IntentForResult>();
	private final Map<Activity, Activity> parents = new IdentityHashMap<Activity, Activity>();

	/** The app started, the reader logged in, then the screen with the intent BorrowActivity builds. */
	protected <T extends Activity> T start(String reader, Class<T> screen) throws Exception {
		loginAs(reader);
		main = personalTab();
		return screen(screen);
	}

	/** The main window on its personal tab. */
	protected MainActivity main;

	protected static <T extends Activity> T screen(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	/** The screen the activity started (or starts, once the server has answered) for a result. */
	protected <T extends Activity> T child(Activity from, Class<T> screen, int request) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		T child = Robolectric.buildActivity(screen, started.intent).setup().get();
		openers.put(child, started);
		parents.put(child, from);
		return child;
	}

	/** Once the child has finished, the screen that started it gets its result. */
	protected void returned(final Activity child) throws Exception {
		idleUntil(child::isFinishing);
		shadowOf(parents.get(child)).receiveResult(openers.get(child).intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Answers the dialog showing that message with its button. */
	protected static void answer(final String message, int button) throws Exception {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence said = shadowOf(dialog).getMessage();
		CharSequence shown = said != null && said.length() > 0 ? said : shadowOf(dialog).getTitle();
		assertEquals(message, shown.toString());
		dialog.getButton(button).performClick();
		idle();
		assertTrue(!dialog.isShowing());
	}
}
