package com.renlavan.mylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of a bottom menu: an icon above a short label, both built in code. initBtn sets the
 * normal icon and the label; setImgResource swaps in another icon (the selected one).
 */
public class MenuButton extends LinearLayout {

	private ImageView imageIcon;
	private TextView textLabel;

	public MenuButton(Context context) {
		super(context);
		initView(context);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		float density = getResources().getDisplayMetrics().density;

		imageIcon = new ImageView(context);
		imageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int iconSize = (int) (24 * density);
		addView(imageIcon, new LayoutParams(iconSize, iconSize));

		textLabel = new TextView(context);
		textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textLabel.setTextColor(0xFF666666);
		textLabel.setGravity(Gravity.CENTER);
		textLabel.setSingleLine(true);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (2 * density);
		addView(textLabel, textParams);
	}

	/**
	 * Sets the icon and the label.
	 */
	public void initBtn(int drawableRes, int stringRes) {
		imageIcon.setImageResource(drawableRes);
		textLabel.setText(stringRes);
	}

	/**
	 * Replaces the icon only; the label stays.
	 */
	public void setImgResource(int drawableRes) {
		imageIcon.setImageResource(drawableRes);
	}
}
