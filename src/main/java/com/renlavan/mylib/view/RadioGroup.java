package com.renlavan.mylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (android.widget.RadioGroup
 * only links its direct children). Checking one button unchecks the others, and the
 * OnCheckedChangeListener is told the id of the newly checked button.
 */
public class RadioGroup extends LinearLayout {

	/**
	 * Told when another button of the group gets checked.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange = false;
	private OnCheckedChangeListener onCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener =
			new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			int id = buttonView.getId();
			if (checkedId != View.NO_ID && checkedId != id) {
				setCheckedStateForView(checkedId, false);
			}
			checkedId = id;
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(RadioGroup.this, id);
			}
		}
	};

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		attachButtons(child);
	}

	/**
	 * Links every RadioButton in the subtree of view to the group. A button that is already
	 * checked (android:checked in the layout) becomes the group's checked one.
	 */
	private void attachButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			if (button.isChecked()) {
				if (checkedId != View.NO_ID && checkedId != button.getId()) {
					setCheckedStateForView(checkedId, false);
				}
				checkedId = button.getId();
			}
			button.setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attachButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View view = findViewById(viewId);
		if (view instanceof RadioButton) {
			protectFromCheckedChange = true;
			((RadioButton) view).setChecked(checked);
			protectFromCheckedChange = false;
		}
	}
}
