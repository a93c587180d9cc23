/*
 * Binds sale-order items to rows showing cover, title, price and count, reusing rows through a
 * holder in the tag. Each bind either loads the cover through the shared ImageLoader or sets the
 * placeholder, so a recycled row does not keep another item's picture.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.RoundingMode;
import java.util.List;

/**
 * The items of a second-hand sale order on DeleteSaleBookActivity: cover, title, unit price and
 * quantity.
 */
public class DeleteSaleBookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SaleBookCartItem> cartItemLst;

	public DeleteSaleBookAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<SaleBookCartItem> cartItemLst) {
		this.cartItemLst = cartItemLst;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is only asked for positions of a list that has
		// been set.
		return cartItemLst == null ? 0 : cartItemLst.size();
	}

	@Override
	public Object getItem(int position) {
		return cartItemLst == null ? null : cartItemLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row; a recycled row brings its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_delete_sale_book_item, parent, false);
			holder = new ViewHolder();
			holder.imageCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textSalePrice = (TextView) convertView.findViewById(R.id.item_text_book_saleprice);
			holder.textBuyNum = (TextView) convertView.findViewById(R.id.item_text_book_buyNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleBookCartItem cartItem = cartItemLst.get(position);
		String sImage = cartItem.getImageCover();
		// Only a path starting with "/" is loaded; anything else shows the placeholder.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			// The path is appended after "/pics/htdocs/", so "/a/b.jpg" becomes
			// ".../pics/htdocs//a/b.jpg".
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageCover, ImageLoadUtils.getOptions());
		} else {
			holder.imageCover.setImageResource(R.drawable.no_img);
		}
		holder.textBookName.setText(cartItem.getTitle());
		// The price is rounded half up to two decimals, so 12.345 shows as "￥12.35" and 8 as
		// "￥8.00".
		holder.textSalePrice.setText("￥" + cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
		// The count follows an "x", so 3 shows as "x3".
		holder.textBuyNum.setText("x" + cartItem.getBuyNum());
		return convertView;
	}

	class ViewHolder {
		ImageView imageCover;
		TextView textBookName;
		TextView textSalePrice;
		TextView textBuyNum;
	}
}
