package com.renlavan.book.share.swipelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Wraps a list adapter so that each row, when it first appears, slides up into place like a
 * card tilted back (AnimationAdapter adds the fade-in).
 */
public class CardsAnimationAdapter extends AnimationAdapter {

	/** Tilt of a row when it starts, in degrees */
	private static final float START_ROTATION_X = 15f;

	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		float startY = Math.max(parent.getHeight(), view.getHeight()) / 3f;
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", startY, 0);
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(view, "rotationX", START_ROTATION_X, 0);
		return new Animator[] { translationY, rotationX };
	}
}
