package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Covers of the latest books in the my-study gallery (GalleryFlow), one ImageView per book. The
 * fragment handles the clicks by position.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<BookList> bookLists;
	/** Cover size in pixels: 100dp by 140dp. */
	private int imageWidth;
	private int imageHeight;

	public ImageAdapter(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		imageWidth = (int) (100 * density);
		imageHeight = (int) (140 * density);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<BookList> bookLists) {
		this.bookLists = bookLists;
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
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		String sImage = bookLists.get(position).getBookjpgs();
		// Only a path starting with "/" is loaded; anything else shows the placeholder.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageLoadUtils.getOptions());
		} else {
			imageView.setImageResource(R.drawable.no_img);
		}
		return imageView;
	}
}
