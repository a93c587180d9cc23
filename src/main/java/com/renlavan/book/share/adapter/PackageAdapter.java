/*
 * Fills one list row per BookOrder package with its package number, apartment, book count, pay
 * date, a status text picked from the order's status code, and a nested grid of the package's
 * books drawn by PackageBooksAdapter. The caller passes a PackageListener at construction and the
 * orders through setData. Rows forward taps on the detail button and on the pickup-password text
 * to that listener. Rows are recycled through a ViewHolder kept as the view's tag, so getView sets
 * every shown field again on each call instead of relying on what an earlier row left behind.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookOrder;
import com.renlavan.mylib.view.MyGridView;

import java.util.List;

public class PackageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays null until setData is called; getCount then reports 0 and getItem returns null, so the
	 * list shows no rows.
	 */
	private List<BookOrder> orderList;
	private PackageListener listener;

	public PackageAdapter(Context context,PackageListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the reference and does not call notifyDataSetChanged, so the caller must trigger
	 * the refresh after setting or changing the list.
	 */
	public void setData(List<BookOrder> orderList) {
		this.orderList = orderList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with the parent but attachToRoot false lets the row's XML layout params be
		// resolved against the list, while the list itself attaches the row.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_package_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.textPackageNo = (TextView) convertView.findViewById(R.id.text_package_no);
			holder.textBookNumber = (TextView) convertView.findViewById(R.id.text_book_number);
			holder.textPacageAppartmentName = 			
			(TextView) convertView.findViewById(R.id.text_package_appartmentname);
			holder.textBoxPwd = 			
			(TextView) convertView.findViewById(R.id.text_package_pwd);
			holder.textPackageDetail = 			
			(TextView) convertView.findViewById(R.id.text_package_details);
			holder.btnPackage = (LinearLayout)convertView.findViewById(R.id.btn_check_package_detail);
			holder.textPackageDate = (TextView) convertView.findViewById(R.id.text_package_date);
			holder.bridBook = (MyGridView) convertView.findViewById(R.id.grid_books);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textPackageNo.setText(orderList.get(position).getPackageid());
		holder.textPacageAppartmentName.
		setText(orderList.get(position).getPick().getAppartment());
		// The count is wrapped in literal text, so an order with 3 items shows "共3本".
		holder.textBookNumber.setText("共" + 
				orderList.get(position).getOrderitemsCount() + "本");
		holder.textPackageDate.setText(orderList.get(position).getPayDate());
		
		// The same status code drives both the pickup-password view and the status text below, so
		// status 4 shows the password area and the arrived text together.
		int ostatus = orderList.get(position).getOstatus();
		//未签收时
		if(ostatus == 4){
			holder.textBoxPwd.setVisibility(View.VISIBLE);
			String boxPwd = orderList.get(position).getBoxpwd();
			//表示没有生成提货码
			if("".equals(boxPwd.trim())){
				holder.textBoxPwd.setText("获取取书密码");
				holder.textBoxPwd.setClickable(true);
				// The listener captures the final position and reads orderList only when tapped,
				// so it reports whatever order sits at that index at that moment.
				holder.textBoxPwd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.getBoxPwd(orderList.get(position));
					}
				});
			}else{
				holder.textBoxPwd.setText(boxPwd);
				holder.textBoxPwd.setClickable(false);
			}
		}else{
			// GONE rather than INVISIBLE, so rows outside status 4 leave no empty space for the
			// password view.
			holder.textBoxPwd.setVisibility(View.GONE);
		}
		// Each listed code selects a string resource; any other code clears the text so a recycled
		// row does not keep the previous order's status.
		switch (ostatus) {
		case 36:
			holder.textPackageDetail.setText(R.string.state_reader_giveup);
			break;
		case 31:
			holder.textPackageDetail.setText(R.string.state_reader_not_take);
			break;
		case 9:
			holder.textPackageDetail.setText(R.string.state_reader_take);
			break;
		case 4:
			holder.textPackageDetail.setText(R.string.state_package_arrived);
			break;
		case 3:
			holder.textPackageDetail.setText(R.string.state_package_sending);
			break;
		case 32:
			holder.textPackageDetail.setText(R.string.logtype_overdate_cancel_borrow);
			break;
		case 33:
			holder.textPackageDetail.setText(R.string.logtype_debt_cancel_borrow);
			break;
		case 34:
			holder.textPackageDetail.setText(R.string.logtype_overnum_cancel_borrow);
			break;
		case 35:
			holder.textPackageDetail.setText(R.string.logtype_over_max_price);
			break;
		case 8:
			holder.textPackageDetail.setText(R.string.state_packing);
			break;
		default:
			holder.textPackageDetail.setText("");
			break;
		}
		// A new books adapter is built on every bind, so the grid always shows the current order's
		// item list even when the row view is reused.
		PackageBooksAdapter adapter = new PackageBooksAdapter(context);
		adapter.setData(orderList.get(position).getItemList());
		holder.bridBook.setAdapter(adapter);
		
		// The click listener is replaced on each bind so a reused row reports its current order,
		// not the one it first displayed.
		holder.btnPackage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onPackageDetail(orderList.get(position));
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView textPackageNo;
		TextView textBookNumber;
		TextView textPacageAppartmentName;
		TextView textPackageDate;
		TextView textPackageDetail;
		TextView textBoxPwd;
		LinearLayout btnPackage;
		MyGridView bridBook;
	}
	/**
	 * Callbacks the hosting screen implements to react to row taps; getBoxPwd fires only from the
	 * password text while it offers to fetch a missing password.
	 */
	public interface PackageListener{
		void onPackageDetail(BookOrder order);
		void onBookDetail(Book book);
		void getBoxPwd(BookOrder order);
	}
}
