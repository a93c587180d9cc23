package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.IntegralDetail;

import java.util.List;

/**
 * The points ledger on the wallet's points tab (IntergralFragment): what the entry is for, the
 * points and when they were booked.
 */
public class WalletInformationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<? extends IntegralDetail> integralDetailList;

	public WalletInformationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged. Null shows no rows.
	 */
	public void setData(List<? extends IntegralDetail> integralDetailList) {
		this.integralDetailList = integralDetailList;
	}

	@Override
	public int getCount() {
		return integralDetailList == null ? 0 : integralDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return integralDetailList == null ? null : integralDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_wallet_information, parent, false);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_book_name_item);
			holder.textAmount = (TextView) convertView.findViewById(R.id.text_balance_item);
			holder.textDate = (TextView) convertView.findViewById(R.id.text_date_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralDetail item = integralDetailList.get(position);
		holder.textTitle.setText(item.getTitle());
		holder.textAmount.setText(amount(item));
		holder.textDate.setText(item.getAddTime());
		return convertView;
	}

	/** What the row shows as the entry's amount: here its points. */
	protected String amount(IntegralDetail item) {
		return item.getIntegral();
	}

	class ViewHolder {
		TextView textTitle;
		TextView textAmount;
		TextView textDate;
	}
}
