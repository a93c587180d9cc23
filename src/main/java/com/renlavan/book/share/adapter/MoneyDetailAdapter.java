package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.MoneyDetail;

import java.util.List;

/**
 * The balance and deposit ledgers (RemainMoneyFragment, DepositFragment): what the entry is for,
 * the amount and when it was booked. Same row as the points ledger.
 */
public class MoneyDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MoneyDetail> moneyDetailList;

	public MoneyDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged. Null shows no rows.
	 */
	public void setData(List<MoneyDetail> moneyDetailList) {
		this.moneyDetailList = moneyDetailList;
	}

	@Override
	public int getCount() {
		return moneyDetailList == null ? 0 : moneyDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return moneyDetailList == null ? null : moneyDetailList.get(position);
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
		MoneyDetail item = moneyDetailList.get(position);
		holder.textTitle.setText(item.getTitle());
		holder.textAmount.setText(item.getMoney());
		holder.textDate.setText(item.getAddTime());
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textAmount;
		TextView textDate;
	}
}
