/*
 * Lists GlobalBook search results using the same row layout and view ids as the plain book search
 * list: a cover, a title and an author. The list from setData is kept by reference, and getCount
 * and getItem treat an unset list as empty. Recycled rows reuse a tag-held holder. A cover path
 * must start with a slash to be loaded from the image host, and anything else shows the
 * placeholder drawable.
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
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchGlobalBookAdapter extends BaseAdapter {

	private Context context;
	private List<GlobalBook> globalbooklst;

	private LayoutInflater inflater;

	public SearchGlobalBookAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The parameter is stored in globalbooklst as the same list, not a copy.
	 */
	public void setData(List<GlobalBook> bookList) {
		this.globalbooklst = bookList;
	}

	@Override
	public int getCount() {
		return globalbooklst == null ? 0 : globalbooklst.size();
	}

	@Override
	public Object getItem(int position) {
		return globalbooklst == null ? null : globalbooklst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// layout_search_item is shared with the plain book search adapter, so the view ids
			// used below must exist in that layout.
			convertView = inflater.inflate(R.layout.layout_search_item, null);
			holder = new ViewHolder();

			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_search_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_search_book_name);
			holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_search_book_auther);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String sImage = globalbooklst.get(position).getBookjpgs();

		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setImageResource(R.drawable.no_img);
		}

		// getView is only reached for positions below getCount, so globalbooklst is set here.
		holder.textBookName.setText(globalbooklst.get(position).getTitle());
		holder.textBookAuther.setText(globalbooklst.get(position).getAuthor());

		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
	}
}
