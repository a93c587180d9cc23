package com.renlavan.book.share;

import java.lang.reflect.Field;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.androidquery.AbstractAQuery;

/**
 * The app's AQuery. Besides AQuery's own calls it hands an activity result on to the fragment
 * that asked for it, which MyActivity.onActivityResult needs in place of FragmentActivity's own.
 */
public class PQuery extends AbstractAQuery<PQuery> {

	public PQuery(Activity act) {
		super(act);
	}

	/**
	 * FragmentActivity.startActivityFromFragment marks a fragment's request code with the
	 * fragment's index + 1 in the upper 16 bits; such a result goes to that fragment with the
	 * lower 16 bits as its request code. Other results stay with the activity.
	 */
	public void forward(FragmentActivity act, int requestCode, int resultCode, Intent data) {
		int index = (requestCode >> 16) - 1;
		if (index < 0) {
			return;
		}
		Fragment fragment = activeFragment(act, index);
		if (fragment != null) {
			fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
		}
	}

	/** The fragment at the given index of the activity's FragmentManager (package-private there). */
	private static Fragment activeFragment(FragmentActivity act, int index) {
		try {
			Field fragments = FragmentActivity.class.getDeclaredField("mFragments");
			fragments.setAccessible(true);
			Object manager = fragments.get(act);
			Field active = manager.getClass().getDeclaredField("mActive");
			active.setAccessible(true);
			List<?> list = (List<?>) active.get(manager);
			if (list != null && index < list.size()) {
				return (Fragment) list.get(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
