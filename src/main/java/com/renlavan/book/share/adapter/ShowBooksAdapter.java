/*
 * Shows books as cells with a cover image, title and author. The constructor derives one square
 * image size from the screen width, and a single shared LayoutParams object applies it to each
 * newly inflated cover. A cover loads through Universal Image Loader only when its path starts
 * with "/"; otherwise a placeholder is shown.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowBooksAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	RelativeLayout.LayoutParams imagelp1;
	private List<BookList> bookLists;

	public ShowBooksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width of the default display in pixels.
		int width = wm.getDefaultDisplay().getWidth();

		// Half of the screen width after subtracting the margin_8 dimension. For example, a 1080
		// px width with a 16 px margin gives (1080 - 16) / 2 = 532, so each cover is 532 by 532.
		int lW = (width - context.getResources().getDimensionPixelSize(R.dimen.margin_8)) / 2;
		int i = lW * 40 / 51;
		LogUtil.e("ShowBooksAdapter", "====imageW:" + lW + "=====imageH:" + lW);
		// This single instance is shared by every cover ImageView this adapter inflates.
		imagelp1 = new RelativeLayout.LayoutParams(lW, lW);

	}

	public void setData(List<BookList> data) {
		this.bookLists = data;
	}

	@Override
	public int getCount() {
		return bookLists == null ? 0 : bookLists.size();
	}

	@Override
	public Object getItem(int position) {
		return bookLists == null ? null : bookLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the XML root's layout_ attributes are not applied during
			// inflation.
			convertView = inflater.inflate(R.layout.layout_show_book_item, null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.image_book_item);
			holder.textBookName = (TextView) convertView
					.findViewById(R.id.text_book_name);
			holder.textBookAuther = (TextView) convertView
					.findViewById(R.id.text_book_auther);
			
			// Applied only when the view is first inflated; recycled views already carry it.
			holder.imageBook.setLayoutParams(imagelp1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String sImage = bookLists.get(position).getBookjpgs();
		// A null or empty path, or one that does not start with "/", gets the placeholder.
		// Otherwise the path is appended after a fixed host and the pics/htdocs/ prefix.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example",
					sImage);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook,
					ImageLoadUtils.getOptions());
		} else {
			// Setting the placeholder explicitly keeps a recycled cell from showing the previous
			// book's cover.
			holder.imageBook.setImageResource(R.drawable.no_img);
		}
		
		holder.textBookName.setText(bookLists.get(position).getTitle());
		holder.textBookAuther.setText(bookLists.get(position).getAuthor());
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
	}

}
