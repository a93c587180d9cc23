package com.renlavan.mylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of a title bar: a label over a thin indicator bar, both built in code. The screens call
 * initBtn with a transparent bar and grey text for the tabs that are not selected, and with a
 * white bar and white text for the selected one.
 */
public class SearchButton extends LinearLayout {

	private TextView textLabel;
	private View viewIndicator;

	public SearchButton(Context context) {
		super(context);
		initView(context);
	}

	public SearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setClickable(true);
		float density = getResources().getDisplayMetrics().density;

		textLabel = new TextView(context);
		textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textLabel.setGravity(Gravity.CENTER);
		textLabel.setSingleLine(true);
		addView(textLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		viewIndicator = new View(context);
		addView(viewIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density)));
	}

	/**
	 * Colours the indicator bar and the label (colour resources) and sets the label from a
	 * string resource.
	 */
	public void initBtn(int bgColorRes, int stringRes, int textColorRes) {
		initBtn(bgColorRes, getResources().getString(stringRes), textColorRes);
	}

	/**
	 * Colours the indicator bar and the label (colour resources) and sets the label text.
	 */
	public void initBtn(int bgColorRes, String text, int textColorRes) {
		viewIndicator.setBackgroundColor(getResources().getColor(bgColorRes));
		textLabel.setText(text);
		textLabel.setTextColor(getResources().getColor(textColorRes));
	}
}
