/*
 * Shows borrowed and reserved books in a grid where tapping a row toggles whether that book is
 * chosen, and keeps two parallel outputs for the choice: the item ids and the order DTOs of the
 * chosen books. setData rebuilds both outputs with every book included, except state-10 (reserved)
 * books while sendByOnce is true. getView binds each row and attaches a click handler that edits
 * those outputs in place. selectRecord, keyed by row position, remembers each row's toggle so
 * recycled rows redraw the right check mark. Callers read the result through getItemidLst and
 * getOrderLst once tapping is done.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.book.share.data.ReceiveBookOrderDTO;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnBooksAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<BorrowInfo> borrowInfoList;
	
	/**
	 * Item ids of the chosen books, in the order they entered: setData order first, then re-chosen
	 * books appended at the end.
	 */
	private ArrayList<String> itemidLst = new ArrayList<String>();
	private SelectListener selectListener = null;
	private MyGridView gridView;
	/**
	 * Order DTOs kept in step with itemidLst. A deselect replaces this field with a new list, so a
	 * reference fetched earlier through getOrderLst does not see later removals.
	 */
	private ArrayList<ReceiveBookOrderDTO> ordLst = new ArrayList<ReceiveBookOrderDTO>();
	/**
	 * setData reads this only when it builds the outputs, while getView reads it on every bind.
	 * Set it before setData so that the outputs and the rows agree.
	 */
	private boolean sendByOnce = true; // 默认为true，考虑到预约的就不能全选
	/**
	 * Maps a position to its toggle state. A missing key means the row was never tapped and is
	 * still included. True means the row is excluded and its check is hidden. False means the row
	 * was re-chosen and its check is shown.
	 */
	Map<Integer,Boolean> selectRecord = new HashMap<Integer,Boolean>();// 没选的放到这儿，默认没选 
	/**
	 * With this constructor selectListener stays null, so taps only update the outputs.
	 */
	public ReturnBooksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With a listener, every tap calls selectListener.select().
	 */
	public ReturnBooksAdapter(Context context, SelectListener selectListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.selectListener = selectListener;
		this.gridView = gridView;
	}

	/**
	 * Clears all three collections, so every earlier toggle is dropped. Example: three books whose
	 * second has state 10, with sendByOnce true, give outputs holding only books 0 and 2, and
	 * every row starts checked except the reserved one.
	 */
	public void setData(List<BorrowInfo> borrowInfoList) {
		this.borrowInfoList = borrowInfoList;
		itemidLst.clear();
		ordLst.clear();
		selectRecord.clear();
		for (BorrowInfo borrowInfo : borrowInfoList) {
			if(borrowInfo.getState() == 10 && sendByOnce) {
				continue; // 此处表示，只有单次寄书的才不能选预约的
			}
			itemidLst.add(borrowInfo.getItemid());
			ordLst.add(new ReceiveBookOrderDTO(borrowInfo.buildJSON()));
		}
	}

	public boolean isSendByOnce() {
		return sendByOnce;
	}

	/**
	 * Does not rebuild the outputs; call setData again for the new value to change which books are
	 * included.
	 */
	public void setSendByOnce(boolean sendByOnce) {
		this.sendByOnce = sendByOnce;
	}

	@Override
	public int getCount() {
		// Counts every book, including reserved rows that can never be chosen.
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

	/**
	 * Returns the live list, which later taps keep changing.
	 */
	public ArrayList<String> getItemidLst() {
		return itemidLst;
	}

	public ArrayList<ReceiveBookOrderDTO> getOrderLst() {
		return ordLst;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_return_books_item,
					null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.item_image_book);
			holder.imageBookSelect = (ImageView) convertView
					.findViewById(R.id.item_image_book_select);
			holder.textBookName = (TextView) convertView
					.findViewById(R.id.item_text_book_name);

			holder.layoutShowNoImage = (LinearLayout) convertView
					.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = (TextView) convertView
					.findViewById(R.id.item_cover_title);

			holder.layoutItemBook = (LinearLayout) convertView
					.findViewById(R.id.item_layout_book);
			holder.imageBookStatus = (ImageView) convertView
					.findViewById(R.id.item_book_status);
			holder.textReserveHint = (TextView) convertView
					.findViewById(R.id.text_reserve_hint);
			holder.textBookAuther = (TextView) convertView
					.findViewById(R.id.item_text_book_auther);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textBookAuther.setText(borrowInfoList.get(position).getAuthor());

		String sImage = borrowInfoList.get(position).getBookjpgs();
		// A cover is loaded only for a non-empty path that starts with "/"; any other path falls
		// back to a text placeholder showing the title.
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
			// Both visibilities are set in each branch because a recycled row may still carry the
			// other state.
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = borrowInfoList.get(position).getTitle();
			holder.textCoverTitle.setText(title);
		}

		holder.textBookName.setText(borrowInfoList.get(position).getTitle());
		// State 10 marks a reserved book, which gets a status icon; all other states hide the
		// icon.
		if (borrowInfoList.get(position).getState() == 10) {
			// 是预约图书
			holder.imageBookStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.book_reserve));
			holder.imageBookStatus.setVisibility(View.VISIBLE);
		} else {
			// 出借的图书没有图标
			holder.imageBookStatus.setVisibility(View.GONE);
		}

		// 此处表示，只有单次寄书的才不能选预约的
		if (borrowInfoList.get(position).getState() == 10 && sendByOnce) {
			// When sendByOnce is true, reserved rows show the hint, hide the check and disable the
			// row so it cannot be toggled. The else branch must restore all three because rows are
			// recycled.
			holder.textReserveHint.setVisibility(View.VISIBLE);
			holder.imageBookSelect.setVisibility(View.GONE);
			holder.layoutItemBook.setEnabled(false);
		} else {
			holder.textReserveHint.setVisibility(View.GONE);
			// The check is shown unless selectRecord holds true for this position.
			holder.imageBookSelect.setVisibility(Boolean.TRUE.equals(selectRecord.get(position)) ? View.GONE : View.VISIBLE);
			holder.layoutItemBook.setEnabled(true);
		}
		// A final copy is needed because holder is assigned in two branches and the click handler
		// below captures it.
		final ViewHolder holder1 = holder;
		
		holder.layoutItemBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 选择图书
				// The toggle moves from missing to true, then to false, then back to true.
				// Example: on the first tap of row 0 its id and order are removed and the check
				// hides; a second tap appends them again and shows the check.
				Boolean isSelect = selectRecord.get(position);// 优先： 没选的移除，选了的添加
				if (isSelect == null) {
					selectRecord.put(position, true);// 不用null了
					holder1.imageBookSelect.setVisibility(View.GONE);
					// Removes only the first equal item id.
					if(itemidLst.contains(borrowInfoList.get(position).getItemid())) {
						itemidLst.remove(borrowInfoList.get(position).getItemid());
					}
					// Drops every order whose bookrecno matches this book's, then swaps in the
					// filtered list.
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
				// Called only after the outputs have been updated, so the listener reads the
				// current selection.
				if (selectListener != null) {
					selectListener.select();
				}
			}
		});
		// A tap on the name opens a new popup below it that shows the full title, separate from
		// the selection toggle.
		holder.textBookName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_window_send_book_name, null);
				TextView textBookName = (TextView) contentView.findViewById(R.id.text_book_name);
				textBookName.setText(borrowInfoList.get(position).getTitle());
				PopupWindow popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popMenu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindow_white));
				popMenu.showAsDropDown(v);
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
		ImageView imageBookStatus;
		TextView textReserveHint;
		TextView textBookAuther;
	}

	/**
	 * Notifies the host after each row toggle.
	 */
	public interface SelectListener {
		void select();
	}

}
