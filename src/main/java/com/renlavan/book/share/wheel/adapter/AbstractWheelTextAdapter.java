package com.renlavan.book.share.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters that show one line of text per item: each item is a centred
 * TextView holding getItemText(index); an empty item (above the first or below the last) is
 * the same TextView with no text, so every row has the same height.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item text colour */
	private static final int TEXT_COLOR = 0xFF333333;
	/** Item text size, in sp */
	private static final int TEXT_SIZE = 16;
	/** Padding above and below the text, in dp */
	private static final int TEXT_PADDING = 8;

	protected Context context;
	private List<DataSetObserver> dataSetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Gets the text of an item.
	 * @param index the item index
	 * @return the text to show, or null
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(convertView);
		CharSequence text = getItemText(index);
		textView.setText(text != null ? text : "");
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText("");
		return textView;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (TEXT_PADDING * density);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		textView.setTextColor(TEXT_COLOR);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (dataSetObservers == null) {
			dataSetObservers = new ArrayList<DataSetObserver>();
		}
		dataSetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (dataSetObservers != null) {
			dataSetObservers.remove(observer);
		}
	}

	/**
	 * Tells the registered wheels that the items changed.
	 */
	protected void notifyDataChangedEvent() {
		if (dataSetObservers != null) {
			for (DataSetObserver observer : dataSetObservers) {
				observer.onChanged();
			}
		}
	}
}
