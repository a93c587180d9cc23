/*
 * Binds a list of cart items to rows showing cover, title, unit price, quantity and line total,
 * with both prices as two-decimal BigDecimal values after a currency sign. setData keeps the list
 * by reference and getCount treats an unset list as empty. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag. A cover path that starts with a slash is loaded through the
 * shared ImageLoader, and any other value falls back to a bundled placeholder.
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
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SaleBookInfoAdapter extends BaseAdapter {
	private Context context;
	private List<SaleBookCartItem> cartItemLst;
	private LayoutInflater inflater;

	/**
	 * Stores the caller's list itself, not a copy, so rows bound afterwards reflect any later
	 * changes to that list.
	 */
	public void setData(List<SaleBookCartItem> cartItemLst) {
		this.cartItemLst = cartItemLst;
	}

	public SaleBookInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cartItemLst == null ? 0 : cartItemLst.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row runs the findViewById lookups; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_sale_book_info_item, null);
			holder = new ViewHolder();
			holder.imageCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textSalePrice = (TextView) convertView.findViewById(R.id.item_text_book_saleprice);
			holder.textBuyNum = (TextView) convertView.findViewById(R.id.item_text_book_buyNum);
			holder.textCaclPrice = (TextView) convertView.findViewById(R.id.item_text_book_caclPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleBookCartItem cartItem = cartItemLst.get(position);
		String sImage = cartItem.getImageCover();

		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageCover, ImageLoadUtils.getOptions());
		} else {
			holder.imageCover.setImageResource(R.drawable.no_img);
		}

		holder.textBookName.setText(cartItem.getTitle());
		// The unit price is rounded half up to two places, so 12.345 shows as ￥12.35. getSalePrice
		// must not return null here.
		holder.textSalePrice.setText("￥" + cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
		holder.textBuyNum.setText("" + cartItem.getBuyNum());
		// The line total is computed exactly and rounded once at the end: 12.345 × 3 = 37.035,
		// which shows as ￥37.04.
		holder.textCaclPrice.setText("￥" + cartItem.getSalePrice().multiply(new BigDecimal(cartItem.getBuyNum())).setScale(2, RoundingMode.HALF_UP));
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutShow;
		ImageView imageCover;
		TextView textBookName;
		TextView textSalePrice;
		TextView textBuyNum;
		TextView textCaclPrice;
	}
}
