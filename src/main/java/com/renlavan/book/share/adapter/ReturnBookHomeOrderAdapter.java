/*
 * Lists return-to-home orders, each row showing the pickup point's name, phone and full address,
 * the delivery company, order number, add time and price, plus a grid of the order's books.
 * Tapping a book in that grid turns its Orderitem into a Book and opens BookDetailActivity with it
 * under the "book" extra. Orders come in through setData. The context given at construction both
 * builds each grid adapter and starts the detail activity, so a context that is not an Activity
 * would need a new-task flag for that start.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.Orderitem;
import com.renlavan.book.share.data.ReturnBookHomeOrder;
import com.renlavan.mylib.view.MyGridView;

import java.util.List;

public class ReturnBookHomeOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setData is called, in which case getCount returns 0 and no rows are drawn.
	 */
	private List<ReturnBookHomeOrder> orderList;

	public ReturnBookHomeOrderAdapter(Context context) {
		this.context = context;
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
	
	public void setData(List<ReturnBookHomeOrder> orderList) {
		this.orderList = orderList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row's XML layout
			// params while leaving attachment to the list.
			convertView = inflater.inflate(
					R.layout.layout_return_book_home_lists, parent,
					false);
			holder = new ViewHolder();
			holder.textOrderName = (TextView) convertView.findViewById(R.id.text_order_name);
			holder.textOrderPhoneNumber = (TextView) convertView.findViewById(R.id.text_order_phone_number);
			holder.textOrderAddress = (TextView) convertView.findViewById(R.id.text_order_address);
			holder.textOrderDeliverCompany = (TextView) convertView.findViewById(R.id.text_order_deliver_company);
			holder.textOrderNo = (TextView) convertView.findViewById(R.id.text_order_no);
			holder.textOrderPay = (TextView) convertView.findViewById(R.id.text_order_pay);
			holder.textOrderAddTime = (TextView) convertView.findViewById(R.id.text_order_add_time);
			holder.bridBook = (MyGridView) convertView.findViewById(R.id.grid_books);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReturnBookHomeOrder order= orderList.get(position);
		holder.textOrderName.setText(order.getPointName());
		holder.textOrderPhoneNumber.setText(order.getPointPhone());
		// The four address parts are joined with no separator, so province "A", city "B", region
		// "C" and address "D" display as "ABCD".
		holder.textOrderAddress.setText(order.getProvince()+order.getCity()+order.getRegion()
				+order.getPointAddr());
		holder.textOrderDeliverCompany.setText(order.getDeliveryName());
		holder.textOrderNo.setText(order.getOrderno());
		holder.textOrderAddTime.setText(order.getAddTime());
		holder.textOrderPay.setText(String.valueOf(order.getPointPrice()));
		
		// A fresh PackageBooksAdapter per bind makes a reused row show the books of its current
		// order.
		PackageBooksAdapter adapter = new PackageBooksAdapter(context);
		adapter.setData(orderList.get(position).getItemList());
		holder.bridBook.setAdapter(adapter);
		
		// Replaced on every bind; the outer position picks the order and the grid's pos picks the
		// item, both read at tap time from the current orderList.
		holder.bridBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(context, BookDetailActivity.class);
				intent.putExtra("book", 
					converToBook(orderList.get(position).getItemList().get(pos)));
				context.startActivity(intent);
			}
			
			// Copies twelve fields one by one, mapping the item's bookID to bookRecNo; any other
			// Book field keeps whatever value Book's constructor gives it.
			public Book converToBook(Orderitem item){
				Book book = new Book();
				book.setBookRecNo(item.getBookID());
				book.setTitle(item.getTitle());
				book.setSubject(item.getSubject());
				book.setSummary(item.getSummary());
				book.setLibcode(item.getLibCode());
				book.setAuthor(item.getAuthor());
				book.setBookjpgb(item.getBookjpgb());
				book.setBookjpgs(item.getBookjpgs());
				book.setPublisher(item.getPublisher());
				book.setPubdate(item.getPubdate());
				book.setIsbn(item.getIsbn());
				book.setIssn(item.getIssn()); 		
				return book;
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		TextView textOrderName;
		TextView textOrderPhoneNumber;
		TextView textOrderAddress;
		TextView textOrderDeliverCompany;
		TextView textOrderNo;
		TextView textOrderPay;
		TextView textOrderAddTime;
		MyGridView bridBook;
	}

}
