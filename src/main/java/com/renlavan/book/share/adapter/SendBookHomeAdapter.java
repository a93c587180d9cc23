/*
 * Shows a user's borrow records as rows with either a cover image or a text cover, plus title,
 * author, borrow date and a due-date line, and a cancel button for some states. Dates arrive as
 * yyyy-MM-dd HH:mm:ss text and are cut to yyyy-MM-dd through DateUtils. The state code decides
 * whether the cancel button shows and whether a fixed status label replaces the due line. Pressing
 * cancel passes the record's item id to the CancelListener given at construction, and that
 * callback does the cancelling.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.mylib.util.DateUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SendBookHomeAdapter extends BaseAdapter {

	private Context context;
	private List<BorrowInfo> recbooks;
	private LayoutInflater mInflater;
	/**
	 * This callback is supplied at construction and called directly from each row's cancel button,
	 * so it must not be null.
	 */
	private CancelListener listener;

	public SendBookHomeAdapter(Context context, CancelListener listener) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return recbooks == null ? 0 : recbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return recbooks == null ? null : recbooks.get(position);
	}

	public void setData(List<BorrowInfo> recbooks) {
		this.recbooks = recbooks;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent without attaching, so the row's layout params resolve
			// against the list while the list view itself adds the row.
			convertView = mInflater.inflate(R.layout.layout_send_book_home, parent, false);
			viewHolder.imageBook = (ImageView) convertView.findViewById(R.id.image_book);
			viewHolder.textBookName = (TextView) convertView.findViewById(R.id.text_book_name);
			viewHolder.textBookAuther = (TextView) convertView.findViewById(R.id.text_book_auther);
			viewHolder.btnCancelBook = (Button) convertView.findViewById(R.id.btn_cancel_book);
			viewHolder.layoutMsg = (LinearLayout) convertView.findViewById(R.id.layout_alert_msg);
			viewHolder.textBorrowDate = (TextView) convertView.findViewById(R.id.text_borrow_date);
			viewHolder.textBorrowExpireDate = (TextView) convertView.findViewById(R.id.text_borrow_expire_date_msg);
			viewHolder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			viewHolder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String inputFormat = "yyyy-MM-dd HH:mm:ss";
		String outputFormat = "yyyy-MM-dd";
		// Both dates go through the same input and output patterns, so a source value must match
		// yyyy-MM-dd HH:mm:ss for the conversion to apply.
		String borrowDate = DateUtils.changDateFormat(recbooks.get(position).getLoandate(), inputFormat, outputFormat);
		String borrowExpireDate = DateUtils.changDateFormat(recbooks.get(position).getReturndate(), inputFormat, outputFormat);

		viewHolder.textBorrowDate.setText(borrowDate);
		// The due date gets a fixed suffix label here, and states 10 and 2 overwrite this text
		// further down. Because it is rewritten on every bind, a recycled row never keeps a status
		// label from another record.
		viewHolder.textBorrowExpireDate.setText(borrowExpireDate + "到期");
		viewHolder.textBookName.setText(recbooks.get(position).getTitle());
		viewHolder.textBookAuther.setText(recbooks.get(position).getAuthor());

		String sImage = recbooks.get(position).getBookjpgs();
		// Each branch sets both visibilities because a recycled row may have shown the other
		// variant. Without a usable path, the title is drawn as a text cover instead of an image.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			viewHolder.imageBook.setVisibility(View.VISIBLE);
			viewHolder.layoutShowNoImage.setVisibility(View.GONE);

			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageBook, ImageLoadUtils.getOptions());
		} else {
			viewHolder.imageBook.setVisibility(View.GONE);
			viewHolder.layoutShowNoImage.setVisibility(View.VISIBLE);

			String title = recbooks.get(position).getTitle();
			viewHolder.textCoverTitle.setText(title);
		}

		int state = recbooks.get(position).getState();
		// Cancel is offered only for state codes 2, 5, 6 and 10; the else branch hides it again on
		// recycled rows.
		if (state == 2 || state == 5 || state == 6 || state == 10) {
			viewHolder.btnCancelBook.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnCancelBook.setVisibility(View.GONE);
		}
		
		// States 10 and 2 replace the due-date text set above with a fixed status label, so those
		// rows show no date on that line.
		if(state == 10){
			viewHolder.textBorrowExpireDate.setText("预约中");
		}
		if(state == 2){
			viewHolder.textBorrowExpireDate.setText("预借中");
		}

		// A fresh listener is attached on every bind so the click uses this row's current
		// position; otherwise a recycled row would cancel the item it showed before.
		viewHolder.btnCancelBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancelBook(recbooks.get(position).getItemid());
			}
		});

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter. Its fields are filled once for each
	 * inflated row.
	 */
	public static class ViewHolder {
		public ImageView imageBook;
		public TextView textBookName;
		public TextView textBookAuther;
		public Button btnCancelBook;
		public ImageView imageMsgStatus;
		public TextView textMsg;
		public LinearLayout layoutMsg;
		public TextView textBorrowDate;
		public TextView textBorrowExpireDate;
		public LinearLayout layoutShowNoImage;
		public TextView textCoverTitle;
	}

	/**
	 * Receives the getItemid value of the record whose cancel button was pressed.
	 */
	public interface CancelListener {
		public void onCancelBook(String cancelBookId);
	}
}
