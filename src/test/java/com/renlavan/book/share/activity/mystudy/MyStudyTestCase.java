package com.renlavan.book.share.activity.mystudy;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.AppTestCase;

/** Helpers of the my-study tests: reading views and lists, pictures, results of started screens. */
public abstract class MyStudyTestCase extends AppTestCase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A list or grid, the one inside a pull-to-refresh view too. */
	static AdapterView<?> list(View root, int id) {
		View view = root.findViewById(id);
		return (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
	}

	/** The screen's adapter of a list, without the list's header and footer rows. */
	static Adapter adapter(View root, int id) {
		Adapter adapter = list(root, id).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static int count(View root, int id) {
		return adapter(root, id).getCount();
	}

	static int count(Activity activity, int id) {
		return count(activity.getWindow().getDecorView(), id);
	}

	/** A row of a list or grid as its adapter draws it. */
	static View row(View root, int id, int position) {
		return adapter(root, id).getView(position, null, list(root, id));
	}

	static View row(Activity activity, int id, int position) {
		return row(activity.getWindow().getDecorView(), id, position);
	}

	static void idleUntilCount(final Activity activity, final int id, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(activity, id) == n;
			}
		});
	}

	/** A picture file: the EAN-13 barcode of an ISBN, or a plain grey one when isbn is null. */
	static String picture(String isbn) throws Exception {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		BitMatrix bars = isbn == null ? null : new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 400, 200);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, bars == null ? 0x808080 : bars.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(image, "png", file);
		return file.getAbsolutePath();
	}

	/** Answers the screen a started one for result: the next started with that request code. */
	static Intent answer(Activity activity, int requestCode, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		while (started != null && started.requestCode != requestCode) {
			started = shadow.getNextStartedActivityForResult();
		}
		shadow.receiveResult(started.intent, resultCode, data);
		return started.intent;
	}
}
