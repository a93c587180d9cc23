package com.renlavan.book.share.activity.mystudy;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renlavan.book.share.AppTestCase;

/** Helpers of the my-study tests: counting lists, pictures, a picture from the gallery cropped. */
public abstract class MyStudyTestCase extends AppTestCase {

	static int count(View root, int id) {
		return adapter(root, id).getCount();
	}

	static int count(Activity activity, int id) {
		return count(activity.getWindow().getDecorView(), id);
	}

	static void idleUntilCount(final Activity activity, final int id, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(activity, id) == n;
			}
		});
	}

	/** A picture file: the EAN-13 barcode of an ISBN, or a plain grey one when isbn is null; its path. */
	static String picture(String isbn) throws Exception {
		return picture(isbn, 0x808080).getAbsolutePath();
	}

	/**
	 * A grey picture chosen in the gallery the screen opened for galleryRequest, then cropped by
	 * the crop it opened for cropRequest, which writes a picture to its output.
	 */
	static void pickCroppedPicture(Activity activity, int galleryRequest, int cropRequest) throws Exception {
		answer(activity, galleryRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture(null)))));
		Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
		Files.copy(Paths.get(picture(null)), Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()),
				StandardCopyOption.REPLACE_EXISTING);
		answer(activity, cropRequest, Activity.RESULT_OK, null);
	}
}
