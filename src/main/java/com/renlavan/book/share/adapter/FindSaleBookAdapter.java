/*
 * Binds a list of sale holdings to rows showing a cover, title, price, stock number, update time
 * and the getPingXiang text. Each row shows either the loaded cover image or, when there is no
 * usable cover path, a placeholder layout carrying the title. setData swaps the backing list by
 * reference, and getView reads it by position. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.book.share.data.ReceiveBookOrderDTO;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindSaleBookAdapter extends BaseAdapter {
	/**
	 * Null until setData. getCount then reports zero rows, so getView, which indexes this list
	 * directly, is only reached once it is set.
	 */
	private List<BookSaleHoldingWithLibinfo> bookSaleHoldingWithLibinfoList;
	private ArrayList<String> itemidLst = new ArrayList<String>();
	private ArrayList<ReceiveBookOrderDTO> ordLst = new ArrayList<ReceiveBookOrderDTO>();
	Map<Integer, Boolean> selectRecord = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private Context context;

	public FindSaleBookAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<BookSaleHoldingWithLibinfo> bookSaleHoldingWithLibinfoList) {
		this.bookSaleHoldingWithLibinfoList = bookSaleHoldingWithLibinfoList;
	}

	public int getCount() {
		return bookSaleHoldingWithLibinfoList == null ? 0 : bookSaleHoldingWithLibinfoList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list object, so changes the caller makes to it are seen here.
	 */
	public ArrayList<String> getItemidLst() {
		return itemidLst;
	}

	/**
	 * Like getItemidLst, this hands out the live list rather than a copy made here.
	 */
	public ArrayList<ReceiveBookOrderDTO> getOrderLst() {
		return ordLst;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The root is null, so the row is not measured against a parent's layout parameters at
			// inflate time.
			convertView = inflater.inflate(R.layout.layout_find_sale_book, null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textBookPrice = (TextView) convertView.findViewById(R.id.item_text_book_price);
			holder.textBookStockNum = (TextView) convertView.findViewById(R.id.item_text_book_stock_num);
			holder.textBookPingXiang = (TextView) convertView.findViewById(R.id.item_text_book_ping_xiang);
			holder.textBookUpdateTime = (TextView) convertView.findViewById(R.id.item_text_book_update_time);
			holder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);
			
			// The holder in the tag lets later binds of this row skip findViewById.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		//图片处理 
		String sImage =  bookSaleHoldingWithLibinfoList.get(position).getImageCover();
		// Both the image and the placeholder visibilities are set in each branch, because a
		// recycled row may arrive showing either one. A path such as "/b.png" becomes the base
		// plus "/pics/htdocs//b.png". Null, "" or a path without a leading "/" switches to the
		// placeholder, with the title as its text.
		if(sImage!=null && !sImage.equals("") && sImage.startsWith("/")) {
			holder.imageBook.setVisibility(View.VISIBLE);
			holder.layoutShowNoImage.setVisibility(View.GONE);
			
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook,ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = bookSaleHoldingWithLibinfoList.get(position).getTitle();
			holder.textCoverTitle.setText(title);
		}
		
		
		
		// 其它
		holder.textBookName.setText(bookSaleHoldingWithLibinfoList.get(position).getTitle());
		holder.textBookPrice.setText(bookSaleHoldingWithLibinfoList.get(position).getPrice());
		// String.valueOf is needed because an int passed straight to setText is taken as a string
		// resource id. A stock of 3 is shown as "3".
		holder.textBookStockNum.setText(String.valueOf(bookSaleHoldingWithLibinfoList.get(position).getStockNum()));
		holder.textBookPingXiang.setText(bookSaleHoldingWithLibinfoList.get(position).getPingXiang());
		holder.textBookUpdateTime.setText(bookSaleHoldingWithLibinfoList.get(position).getUpdateTime());

		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookPrice;
		TextView textBookStockNum;
		TextView textBookPingXiang;
		TextView textBookUpdateTime;
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
	
	}

}
