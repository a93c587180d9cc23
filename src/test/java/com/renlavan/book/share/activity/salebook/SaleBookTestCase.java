package com.renlavan.book.share.activity.salebook;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.AppTestCase;

/** Helpers of the second-hand shop tests: screens, lists, dialogs, pictures, started screens. */
public abstract class SaleBookTestCase extends AppTestCase {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen with the intent its caller builds. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
				.setup().get();
	}

	/** Starts the screen that an activity started last, with that intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
		}
		return start(type, intent);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A list, the one inside a pull-to-refresh view too. */
	static AdapterView<?> list(View root, int id) {
		View view = root.findViewById(id);
		return (AdapterView<?>) (view instanceof PullToRefreshBase
				? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
	}

	static Adapter adapter(View root, int id) {
		Adapter adapter = list(root, id).getAdapter();
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The rows of a list; the groups of an expandable one. */
	static int count(Activity activity, int id) {
		AdapterView<?> list = list(activity.getWindow().getDecorView(), id);
		if (list instanceof ExpandableListView) {
			return ((ExpandableListView) list).getExpandableListAdapter().getGroupCount();
		}
		Adapter adapter = adapter(activity.getWindow().getDecorView(), id);
		return adapter == null ? -1 : adapter.getCount();
	}

	/** A row of a list as its adapter draws it. */
	static View row(Activity activity, int id, int position) {
		View root = activity.getWindow().getDecorView();
		return adapter(root, id).getView(position, null, list(root, id));
	}

	static void idleUntilCount(final Activity activity, final int id, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(activity, id) == n;
			}
		});
	}

	/** Picks an item of the list dialog shown last. */
	static void pick(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/** A picture file: the EAN-13 barcode of an ISBN, or a plain one of that colour. */
	static File picture(String isbn, int colour) throws Exception {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		BitMatrix bars = isbn == null ? null : new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 400, 200);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, bars == null ? colour : bars.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Answers the screen's last start for a result with that request code. */
	static Intent answer(Activity activity, int requestCode, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		while (started != null && started.requestCode != requestCode) {
			started = shadow.getNextStartedActivityForResult();
		}
		shadow.receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}
}
