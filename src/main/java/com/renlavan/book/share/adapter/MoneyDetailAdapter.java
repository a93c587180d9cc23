package com.renlavan.book.share.adapter;

import android.content.Context;

import com.renlavan.book.share.data.IntegralDetail;
import com.renlavan.book.share.data.MoneyDetail;

/**
 * The balance and deposit ledgers (RemainMoneyFragment, DepositFragment): the points ledger's
 * row, with the entry's money as its amount.
 */
public class MoneyDetailAdapter extends WalletInformationAdapter {

	public MoneyDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected String amount(IntegralDetail item) {
		return ((MoneyDetail) item).getMoney();
	}
}
