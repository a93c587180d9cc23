package com.renlavan.book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.push.ServerUtilities;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

import libraryserver.LibraryServer;
import pushserver.PushServer;

/**
 * A Robolectric test against the stand-in library server, started on a loopback port with the
 * app's site setting pointing at it. The app's static session is cleared first: Robolectric
 * keeps the app's classes, and so their statics, from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected LibraryServer server;

	@Before
	public void startServer() throws Exception {
		AppUtility.logout(RuntimeEnvironment.getApplication());
		server = LibraryServer.start(0);
		PrefUtility.put(Constants.PREF_SITEURL, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The push server's stand-in, which the app's start subscribes the device with. */
	protected PushServer pushServer;

	@Before
	public void startPushServer() throws Exception {
		pushServer = PushServer.start(0);
		PrefUtility.put(ServerUtilities.PREF_PUSH_URL, pushServer.url());
	}

	@After
	public void stopPushServer() {
		pushServer.stop();
	}

	/** Logs a seed reader in (password 123456) through the app's own login call. */
	protected static void loginAs(String userName) throws Exception {
		final int[] code = new int[1];
		new ApiHelper(new ApiHelper.OnApiCallback() {
			@Override
			public void onApiReturn(int handle, int result, String msg) {
				code[0] = result == 0 ? -1 : result;
			}
		}, RuntimeEnvironment.getApplication(), null).startLoginApi(userName, "123456");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != 0;
			}
		});
		assertEquals(1, code[0]);
	}

	/** Runs the main looper until the condition holds: the server's replies arrive on other threads. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the app did not get there in 10 s");
			}
			Thread.sleep(20);
		}
	}

	// ---- helpers the areas' tests share: screens, the looper, views, lists, results, toasts, pictures ----

	/** Starts a screen with the intent its caller builds. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
				.setup().get();
	}

	/** Runs what is queued on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the activity's view as the user does and runs what that queued. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A list or grid, the one inside a pull-to-refresh view too. */
	protected static AdapterView<?> list(View root, int id) {
		View view = root.findViewById(id);
		return (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
	}

	/** The screen's adapter of a list, without the list's header and footer rows. */
	protected static Adapter adapter(View root, int id) {
		Adapter adapter = list(root, id).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A row of a list or grid as its adapter draws it. */
	protected static View row(View root, int id, int position) {
		return adapter(root, id).getView(position, null, list(root, id));
	}

	protected static View row(Activity activity, int id, int position) {
		return row(activity.getWindow().getDecorView(), id, position);
	}

	/** The list's row at position (its header rows count) as its adapter gives it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks a row of a list or grid as the user does: the row's own view at that position. */
	protected static void clickRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Answers the screen a started one for result: the next started with that request code. */
	protected static Intent answer(Activity activity, int requestCode, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		while (started != null && started.requestCode != requestCode) {
			started = shadow.getNextStartedActivityForResult();
		}
		shadow.receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	/** Runs the main looper until the latest toast says that text. */
	protected static void idleUntilToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A picture file: the EAN-13 barcode of an ISBN, or a plain one of that colour when isbn is null. */
	protected static File picture(String isbn, int colour) throws Exception {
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

	/** A PNG picture of the code, made with zxing's writer; its path. */
	protected static String picture(BarcodeFormat format, String code) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(code, format, 400, 200);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
				Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("code", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Types text into a field of the screen. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Pulls a list down (start) or up (end) and lets go, as the list's own gesture ends: the
	 * screen's refresh listener gets the pull. Returns false when the list's mode does not allow
	 * that pull.
	 */
	protected static <T extends View> boolean pull(PullToRefreshBase<T> list, boolean up)
			throws Exception {
		PullToRefreshBase.Mode mode = list.getMode();
		if (up ? !mode.showFooterLoadingLayout() : !mode.showHeaderLoadingLayout()) {
			return false;
		}
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<T> listener =
				(PullToRefreshBase.OnRefreshListener2<T>) field.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
		return true;
	}
}
