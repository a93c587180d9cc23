package com.renlavan.book.share.activity.mystudy;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;

import com.renlavan.book.share.AppTestCase;

/** Helpers of the my-study tests: counting lists, pictures. */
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
}
