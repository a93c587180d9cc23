/*
 * Shows sale books in a grid with the same tap-to-toggle selection as ReturnBooksAdapter, without
 * reserved-book filtering or a listener. Every book starts chosen: setData puts each item id and
 * order DTO into two parallel output lists. Each row click then removes or re-appends that book's
 * entries, with selectRecord keyed by position recording the toggle. Callers read the outputs
 * through getItemidLst and getOrderLst.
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
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.book.share.data.ReceiveBookOrderDTO;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<BorrowInfo> borrowInfoList;
	
	/**
	 * Item ids of chosen books, parallel to ordLst.
	 */
	private ArrayList<String> itemidLst = new ArrayList<String>();
	/**
	 * A deselect replaces this field with a filtered copy, so fetch it again through getOrderLst
	 * rather than keeping an earlier reference.
	 */
	private ArrayList<ReceiveBookOrderDTO> ordLst = new ArrayList<ReceiveBookOrderDTO>();
	/**
	 * A missing key means the row was never tapped and is included; true means excluded with the
	 * check hidden; false means re-chosen with the check shown.
	 */
	Map<Integer,Boolean> selectRecord = new HashMap<Integer,Boolean>();// 没选的放到这儿，默认没选 

	public SaleBookAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to whatever the output lists already hold and leaves selectRecord unchanged.
	 * Example: two books give two ids and two orders, all rows checked.
	 */
	public void setData(List<BorrowInfo> borrowInfoList) {
		this.borrowInfoList = borrowInfoList;
		for (BorrowInfo borrowInfo : borrowInfoList) {
			itemidLst.add(borrowInfo.getItemid());
			ordLst.add(new ReceiveBookOrderDTO(borrowInfo.buildJSON()));
		}
	}

	@Override
	public int getCount() {
		// Counts every book; rows are always selectable here.
		return borrowInfoList == null ? 0 : borrowInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<String> getItemidLst() {
		return itemidLst;
	}

	public ArrayList<ReceiveBookOrderDTO> getOrderLst() {
		return ordLst;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Reuses the return-books row layout but binds only the views listed in this
			// ViewHolder.
			convertView = inflater.inflate(R.layout.layout_return_books_item,
					null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.item_image_book);
			holder.imageBookSelect = (ImageView) convertView
					.findViewById(R.id.item_image_book_select);
			holder.textBookName = (TextView) convertView
					.findViewById(R.id.item_text_book_name);
			holder.textBookAuther = (TextView) convertView
					.findViewById(R.id.item_text_book_auther);

			holder.layoutShowNoImage = (LinearLayout) convertView
					.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = (TextView) convertView
					.findViewById(R.id.item_cover_title);

			holder.layoutItemBook = (LinearLayout) convertView
					.findViewById(R.id.item_layout_book);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String sImage = borrowInfoList.get(position).getBookjpgs();
		// A cover is loaded only for a non-empty path starting with "/"; otherwise the title
		// placeholder shows.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			holder.imageBook.setVisibility(View.VISIBLE);
			holder.layoutShowNoImage.setVisibility(View.GONE);
			// The cover path is appended to a fixed image host under /pics/htdocs/.
			String imgUrl = String.format("%s/pics/htdocs/%s",
					"https://library.example", sImage);// 书籍图片
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook,
					ImageLoadUtils.getOptions());
		} else {
			// Both visibilities are reset in each branch because the view may be recycled from the
			// other case.
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = borrowInfoList.get(position).getTitle();
			holder.textCoverTitle.setText(title);
		}

		holder.textBookName.setText(borrowInfoList.get(position).getTitle());
		holder.textBookAuther.setText(borrowInfoList.get(position).getAuthor());
		// The check is shown unless the row is recorded as excluded.
		holder.imageBookSelect.setVisibility(Boolean.TRUE.equals(selectRecord.get(position))
				? View.GONE : View.VISIBLE);
		// A final copy for the click handler, since holder is assigned in two branches.
		final ViewHolder holder1 = holder;

		holder.layoutItemBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 选择图书
				// The state cycles from missing to true, then false, then true. Example: the first
				// tap on row 1 removes its id and orders and hides the check; the next tap appends
				// them at the end and shows the check.
				Boolean isSelect = selectRecord.get(position);// 优先： 没选的移除，选了的添加
				if (isSelect == null) {
					selectRecord.put(position, true);// 不用null了
					holder1.imageBookSelect.setVisibility(View.GONE);
					// Removes only the first equal item id.
					if(itemidLst.contains(borrowInfoList.get(position).getItemid())) {
						itemidLst.remove(borrowInfoList.get(position).getItemid());
					}
					// Keeps every order except those whose bookrecno equals this book's, so
					// duplicates with that bookrecno all go.
					ArrayList<ReceiveBookOrderDTO> tempList = new ArrayList<ReceiveBookOrderDTO>();
					for (ReceiveBookOrderDTO reBookOrder : ordLst) {
						if(!reBookOrder.getBookrecno().equals(borrowInfoList.get(position).getBookrecno())) {// 当条码不相等的时候添加进入
							tempList.add(reBookOrder);
						}
					}
					ordLst = tempList;
				} else if(isSelect) {
					selectRecord.put(position, false);// 不用null了
					holder1.imageBookSelect.setVisibility(View.VISIBLE);// 打对勾
					itemidLst.add(borrowInfoList.get(position).getItemid());
					ordLst.add(new ReceiveBookOrderDTO(borrowInfoList.get(position).buildJSON()));
				} else{// 再次选择则不再选择
					selectRecord.put(position, true);// 不用null了
					holder1.imageBookSelect.setVisibility(View.GONE);
					if(itemidLst.contains(borrowInfoList.get(position).getItemid())) {
						itemidLst.remove(borrowInfoList.get(position).getItemid());
					}
					ArrayList<ReceiveBookOrderDTO> tempList = new ArrayList<ReceiveBookOrderDTO>();
					for (ReceiveBookOrderDTO reBookOrder : ordLst) {
						if(!reBookOrder.getBookrecno().equals(borrowInfoList.get(position).getBookrecno())) {// 当条码不相等的时候添加进入
							tempList.add(reBookOrder);
						}
					}
					ordLst = tempList;
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutItemBook;
		ImageView imageBook;
		ImageView imageBookSelect;
		TextView textBookName;
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
		TextView textBookAuther;
	}

}
