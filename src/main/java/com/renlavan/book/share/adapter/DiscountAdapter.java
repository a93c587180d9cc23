package com.renlavan.book.share.adapter;

import android.content.Context;

/**
 * The discount choices of the sell-price popup ("原价", "1折" ... "9折"), one text per row, shown
 * as the fee popup shows its choices. The screens handle the row clicks.
 */
public class DiscountAdapter extends PopAdapter {

	public DiscountAdapter(Context context) {
		super(context);
	}
}
