/*
 * Binds send-book-home orders to list rows that show the pickup point name, phone, full address,
 * delivery company, order number, price and add time. Each row nests a grid of the order's books,
 * backed by a new PackageBooksAdapter. Tapping a book copies its order item into a Book and opens
 * BookDetailActivity with it as the "book" extra. A cancel button, shown only for some first-item
 * states, passes the order number to the CancelListener given to the constructor.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.Orderitem;
import com.renlavan.book.share.data.SendBookHomeOrder;
import com.renlavan.mylib.view.MyGridView;

import java.util.List;

public class SendBookHomeOrdersAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<SendBookHomeOrder> orderList;
	/**
	 * Called without a null check when a visible cancel button is tapped, so it must be non-null
	 * whenever rows can show that button.
	 */
	private CancelListener listener;

	public SendBookHomeOrdersAdapter(Context context, CancelListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Returns zero until setData supplies a list, so the view stays empty rather than failing.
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
	 * Stores the caller's list reference and does not notify the view, so the caller must trigger
	 * a refresh after changing data.
	 */
	public void setData(List<SendBookHomeOrder> list) {
		this.orderList = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen once per row view and are cached in the tag. A
		// recycled view keeps its old contents, so every widget is set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_send_book_home_lists,
					parent, false);
			holder = new ViewHolder();
			holder.textOrderName = (TextView) convertView
					.findViewById(R.id.text_order_name);
			holder.textOrderPhoneNumber = (TextView) convertView
					.findViewById(R.id.text_order_phone_number);
			holder.textOrderAddress = (TextView) convertView
					.findViewById(R.id.text_order_address);
			holder.textOrderDeliverCompany = (TextView) convertView
					.findViewById(R.id.text_order_deliver_company);
			holder.textOrderNo = (TextView) convertView
					.findViewById(R.id.text_order_no);
			holder.textOrderPay = (TextView) convertView
					.findViewById(R.id.text_order_pay);
			holder.textOrderAddTime = (TextView) convertView
					.findViewById(R.id.text_order_add_time);
			holder.btnCancelOrder = (Button) convertView
					.findViewById(R.id.btn_cancel_order);
			holder.bridBook = (MyGridView) convertView
					.findViewById(R.id.grid_books);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SendBookHomeOrder order = orderList.get(position);
		holder.textOrderName.setText(order.getPointName());
		holder.textOrderPhoneNumber.setText(order.getPointPhone());
		// The four parts are joined with no separator, e.g. province "A", city "B", region "C" and
		// address "D" show as "ABCD".
		holder.textOrderAddress.setText(order.getProvince()
				+ order.getCity()
				+ order.getRegion()
				+ order.getPointAddr());
		holder.textOrderDeliverCompany.setText(order.getDeliveryName());
		holder.textOrderNo.setText(order.getOrderno());
		holder.textOrderAddTime.setText(order.getAddTime());
		holder.textOrderPay.setText(String.valueOf(order.getPointPrice()));
		// 根据第一本图书的状态（0、1、2）决定是否显示取消按钮
		int status=-1;
		if(orderList.get(position).getItemList().size()!=0){
			 status=orderList.get(position).getItemList().get(0).getStatus();
		}
		// Statuses 0, 1 and 2 show the button; anything else, including the -1 used for an empty
		// item list, hides it. Both branches are needed so a recycled row does not keep the
		// previous order's visibility.
		if (status==0||status==1||status==2) {
			holder.btnCancelOrder.setVisibility(View.VISIBLE);
		} else {
			holder.btnCancelOrder.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind so it captures this row's position, and it reads
		// the order number from the list when clicked.
		holder.btnCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelBook(orderList.get(position).getOrderno());
			}
		});
		// A fresh adapter per bind makes the nested grid show only this order's items, even on a
		// recycled row.
		PackageBooksAdapter adapter = new PackageBooksAdapter(context);
		adapter.setData(orderList.get(position).getItemList());
		holder.bridBook.setAdapter(adapter);
		holder.bridBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 跳转到书本详细界面
				Intent intent = new Intent(context, BookDetailActivity.class);
				// position selects the order in the outer list and pos selects the book within
				// that order's item list.
				intent.putExtra("book", converToBook(orderList.get(position).getItemList().get(pos)));
				context.startActivity(intent);
			}
			
			// Copies twelve fields from the order item; any other Book properties stay as new
			// Book() leaves them.
			public Book converToBook(Orderitem order){
				Book book=new Book();
				book.setBookRecNo(order.getBookID());
				book.setTitle(order.getTitle());
				book.setSubject(order.getSubject());
				book.setSummary(order.getSummary());
				book.setLibcode(order.getLibCode());
				book.setAuthor(order.getAuthor());
				book.setBookjpgb(order.getBookjpgb());
				book.setBookjpgs(order.getBookjpgs());
				book.setPublisher(order.getPublisher());
				book.setPubdate(order.getPubdate());
				book.setIsbn(order.getIsbn());
				book.setIssn(order.getIssn());
				return book;
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so each bind avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView textOrderName;
		private TextView textOrderPhoneNumber;
		private TextView textOrderAddress;
		private TextView textOrderDeliverCompany;
		private TextView textOrderNo;
		private TextView textOrderPay;
		private TextView textOrderAddTime;
		private MyGridView bridBook;
		private Button btnCancelOrder;
	}

	/**
	 * 取消订单操作接口
	 */
	public interface CancelListener {
		/**
		 * Receives the order number of the row whose cancel button was tapped.
		 */
		void onCancelBook(String orderNo);
	}
}
