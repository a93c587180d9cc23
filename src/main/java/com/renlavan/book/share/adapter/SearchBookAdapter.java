/*
 * Shows book search results as rows with a cover, title and author taken from each Book. setData
 * stores the caller's list, getItem returns the Book at a position, and getView reuses recycled
 * rows through a tag-held ViewHolder. A cover path that starts with a slash becomes a URL under
 * the fixed image host and is loaded asynchronously. A null or empty path, or one without a
 * leading slash, shows the bundled placeholder instead.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchBookAdapter extends BaseAdapter {

	private Context context;
	private List<Book> bookList;

	private LayoutInflater inflater;

	public SearchBookAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Book> bookList) {
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList == null ? null : bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated without a parent, and the three view lookups run once for each new row rather
		// than on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_search_item, null);
			holder = new ViewHolder();

			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_search_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_search_book_name);
			holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_search_book_auther);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String sImage = bookList.get(position).getBookjpgs();

		// The else branch resets the image so a recycled row never keeps another book's cover; a
		// value such as book.jpg, which lacks the leading slash, falls through to no_img.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setImageResource(R.drawable.no_img);
		}

		// Title and author are set on every bind, including for recycled rows, so no stale text
		// survives.
		holder.textBookName.setText(bookList.get(position).getTitle());
		holder.textBookAuther.setText(bookList.get(position).getAuthor());

		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
	}
}
