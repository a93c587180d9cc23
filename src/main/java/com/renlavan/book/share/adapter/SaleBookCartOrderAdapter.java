/*
 * Lists a sale-book cart in two levels: each group is a library's order with a header showing its
 * name and item count, and each child is one cart item with its cover, title, unit price, quantity
 * and line total. Prices are BigDecimal rounded half-up to two places. The group list comes from
 * setData and is read directly by every count and view method. selectList and selectGroupMap start
 * empty and are handed out by reference through their getters, so callers share those same
 * instances.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderByLib;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBookCartOrderAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Groups in display order; each group's getCartItemLst supplies its children.
	 */
	private List<SaleBookOrderByLib> saleBookCartItemByLibLst;

	/**
	 * Created empty in the constructor and returned by reference from getSelectList.
	 */
	private List<Long> selectList;
	/**
	 * Created empty in the constructor and returned by reference from getSelectGroupMap.
	 */
	private Map<String, List<SaleBookCartItem>> selectGroupMap;
	public SaleBookCartOrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		selectList = new ArrayList<Long>();
		selectGroupMap = new HashMap<String, List<SaleBookCartItem>>();
	}

	/**
	 * Keeps the caller's list itself, not a copy; null makes the counts zero.
	 */
	public void setData(List<SaleBookOrderByLib> saleBookCartItemByLibLst) {
		this.saleBookCartItemByLibLst = saleBookCartItemByLibLst;
	}
	
	public List<Long> getSelectList() {
		return selectList;
	}
	public Map<String, List<SaleBookCartItem>> getSelectGroupMap() {
		return selectGroupMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for a group index past the end or for missing data; childPosition is not
		// checked and must be in range.
		return groupPosition >= getGroupCount() || saleBookCartItemByLibLst == null ? null
				: saleBookCartItemByLibLst.get(groupPosition)
						.getCartItemLst().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		{
			// Assumes setData has supplied a list that covers groupPosition.
			List<SaleBookCartItem> cartItemLst = saleBookCartItemByLibLst.get(
					groupPosition).getCartItemLst();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_salebookcart_order_libitems, null);
				holder = new ViewHolderChild();

				holder.imageCover = (ImageView) convertView
						.findViewById(R.id.item_image_cover);
				holder.textBookName = (TextView) convertView
						.findViewById(R.id.item_text_book_name);
				holder.textSalePrice = (TextView) convertView
						.findViewById(R.id.item_text_book_saleprice);
				holder.textBuyNum = (TextView) convertView
						.findViewById(R.id.item_text_book_buyNum);
				holder.textCaclPrice = (TextView) convertView
						.findViewById(R.id.item_text_book_caclPrice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			final SaleBookCartItem cartItem = cartItemLst.get(childPosition);
			String sImage = cartItem.getImageCover();
			// A cover is loaded only for a non-empty path starting with "/"; otherwise no_img is
			// set, which also clears an image left on a recycled view.
			if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://library.example", sImage);// 书籍图片
				Log.e("imgUrl", imgUrl);
				ImageLoader.getInstance().displayImage(imgUrl,
						holder.imageCover, ImageLoadUtils.getOptions());
			} else {
				holder.imageCover.setImageResource(R.drawable.no_img);
			}
			holder.textBookName.setText(cartItem.getTitle());
			// The unit price is rounded half-up to two places, so 12.345 shows as ￥12.35.
			holder.textSalePrice.setText("￥" + cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
			holder.textBuyNum.setText(cartItem.getBuyNum() + "");
			// The line total is unit price times quantity, rounded afterwards: 12.50 × 3 shows
			// ￥37.50.
			holder.textCaclPrice.setText("￥"
					+ cartItem.getSalePrice()
							.multiply(new BigDecimal(cartItem.getBuyNum()))
							.setScale(2, RoundingMode.HALF_UP));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives zero for an out-of-range group or when there is no data.
		return groupPosition >= getGroupCount() || saleBookCartItemByLibLst == null ? 0
				: saleBookCartItemByLibLst.get(groupPosition).getCartItemLst()
						.size();
	}

	/**
	 * Sums children across all groups; for groups of 2 and 3 items it returns 5, and with no data
	 * it returns 0.
	 */
	public int getChildrenCountTotal() {
		int totalCount = 0;
		if (saleBookCartItemByLibLst != null)
			for (int i = 0; i < getGroupCount(); i++) {
				totalCount += getChildrenCount(i);
			}
		return totalCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when there is no data; positions are not range-checked.
		return saleBookCartItemByLibLst == null ? null
				: saleBookCartItemByLibLst.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return saleBookCartItemByLibLst == null ? 0
				: saleBookCartItemByLibLst.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderParent holder;

		// Assumes data is present; there is no null guard here.
		final SaleBookOrderByLib saleBookOrderByLib = saleBookCartItemByLibLst
				.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_salebookcart_order_lib, null);
			holder = new ViewHolderParent();

			holder.textLibName = (TextView) convertView
					.findViewById(R.id.item_text_libname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderParent) convertView.getTag();
		}
		// The header reads the library name followed by the item count in parentheses, for example
		// "Lib(3)".
		holder.textLibName.setText(saleBookOrderByLib.getLibname()
				+ "("
				+ saleBookOrderByLib.getCartItemLst().size() + ")");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every cart item row can be selected.
		return true;
	}

	/**
	 * Caches the header's name view on the group row's tag.
	 */
	class ViewHolderParent {
		TextView textLibName;
	}

	/**
	 * Only the cover, title, price, quantity and total fields are filled in getChildView.
	 */
	class ViewHolderChild {
		ImageView imageCover;
		RelativeLayout layoutEdit;
		LinearLayout layoutShow;
		EditText editNewBuyNum;
		TextView textBookName;
		TextView textSalePrice;
		TextView textBuyNum;
		TextView textCaclPrice;
		ImageView imageSubstract;
		ImageView imageAdd;
		Button btnDelete;
		Button btnModify;
	}
}
