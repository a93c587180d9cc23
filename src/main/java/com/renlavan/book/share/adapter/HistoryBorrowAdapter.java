package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BorrowHistory;
import com.renlavan.mylib.util.DateUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * Past loans as a cover grid with one sticky header per day. The header id of each item is the
 * one HistoryBorrowFragment sets (same id for the same day); the header shows that day.
 */
public class HistoryBorrowAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<BorrowHistory> recbooks;

	public HistoryBorrowAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged. Items of one day must
	 * be next to each other, as the fragment's sort leaves them.
	 */
	public void setData(List<BorrowHistory> recbooks) {
		this.recbooks = recbooks;
	}

	@Override
	public int getCount() {
		return recbooks == null ? 0 : recbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return recbooks == null ? null : recbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		return recbooks.get(position).getHeaderId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_history_borrow_header, parent, false);
			holder = new HeaderViewHolder();
			holder.textDate = (TextView) convertView.findViewById(R.id.text_book_type);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.textDate.setText(DateUtils.changDateFormat(recbooks.get(position).getOptime(),
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_history_borrow_item, parent, false);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BorrowHistory history = recbooks.get(position);
		holder.textBookName.setText(history.getTitle());
		String sImage = history.getBookjpgs();
		// A cover loads only for a path starting with "/"; otherwise the title block stands in.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			holder.imageBook.setVisibility(View.VISIBLE);
			holder.layoutShowNoImage.setVisibility(View.GONE);
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			holder.textCoverTitle.setText(history.getTitle());
		}
		return convertView;
	}

	class HeaderViewHolder {
		TextView textDate;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
	}
}
