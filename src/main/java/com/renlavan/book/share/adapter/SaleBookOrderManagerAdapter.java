/*
 * Drives a two-level expandable list in which each group is one library's order and its children
 * are that order's cart items. Group headers show the library name with an item count. Child rows
 * show cover, title, unit price, quantity and line total, and every row reuses its holder through
 * the view tag. setData keeps the group list by reference, the count and lookup methods return 0
 * or null while it is unset, and getChildrenCountTotal sums the per-group counts. A selection list
 * and a grouped selection map start empty and are handed out by reference.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBookOrderManagerAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<SaleBookOrderWithLibinfo> saleBookOrderWithLibinfoByLibLst;
	/**
	 * Both selection containers are created once in the constructor, and the getters return these
	 * live instances rather than copies, so anything put into them through a getter is shared by
	 * every holder of the adapter.
	 */
	private List<Long> selectList;
	private Map<String, List<SaleBookOrderWithLibinfo>> selectGroupMap;
	private LayoutInflater inflater;

	public SaleBookOrderManagerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.selectList = new ArrayList<Long>();
		this.selectGroupMap = new HashMap<String, List<SaleBookOrderWithLibinfo>>();
	}

	public void setData(List<SaleBookOrderWithLibinfo> saleBookOrderWithLibinfoByLibLst) {
		this.saleBookOrderWithLibinfoByLibLst = saleBookOrderWithLibinfoByLibLst;

	}

	public List<Long> getSelectList() {
		return selectList;
	}

	public Map<String, List<SaleBookOrderWithLibinfo>> getSelectGroupMap() {
		return selectGroupMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for a group index past the end or for an unset list. The child index is not
		// checked and goes straight to the items list.
		if (groupPosition >= this.getGroupCount() || this.saleBookOrderWithLibinfoByLibLst == null) {
			return null;
		}
		return saleBookOrderWithLibinfoByLibLst.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so they are unique only within one group; hasStableIds
		// returning false matches this.
		return childPosition;
	}

	static class ViewHolderChild {
		ImageView imageCover;
		TextView textBookName;
		TextView textSalePrice;
		TextView textBuyNum;
		TextView textTotalPrice;
		TextView textFare;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The items are fetched from this row's group on every call rather than cached, because
		// one adapter serves rows from all groups.
		List<SaleBookCartItem> cartItemLst = saleBookOrderWithLibinfoByLibLst.get(groupPosition).getItems();
		ViewHolderChild holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_manage_sale_book_order_item, null);
			holder = new ViewHolderChild();
			holder.imageCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textSalePrice = (TextView) convertView.findViewById(R.id.item_text_book_saleprice);
			holder.textBuyNum = (TextView) convertView.findViewById(R.id.item_text_book_buyNum);

			holder.textTotalPrice = (TextView) convertView.findViewById(R.id.item_text_book_total_price);
			holder.textFare = (TextView) convertView.findViewById(R.id.item_text_book_fare);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		SaleBookCartItem cartItem = cartItemLst.get(childPosition);
		String sImage = cartItem.getImageCover();

		// Sets the cover in both branches so a recycled child row does not keep another item's
		// image; a null, empty or slash-less path shows no_img.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageCover, ImageLoadUtils.getOptions());
		} else {
			holder.imageCover.setImageResource(R.drawable.no_img);
		}

		holder.textBookName.setText(cartItem.getTitle());
		holder.textSalePrice.setText("￥" + cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
		holder.textBuyNum.setText("" + cartItem.getBuyNum());
		// Line total is unit price × quantity, rounded half up once: 2.50 × 4 = 10.00, shown as
		// ￥10.00.
		holder.textTotalPrice.setText("￥" + cartItem.getSalePrice().multiply(new BigDecimal(cartItem.getBuyNum())).setScale(2, RoundingMode.HALF_UP));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= this.getGroupCount() || this.saleBookOrderWithLibinfoByLibLst == null) {
			return 0;
		}
		return saleBookOrderWithLibinfoByLibLst.get(groupPosition).getItems().size();
	}

	/**
	 * Adds getChildrenCount for every group: groups of 2 and 3 items give 5, and an unset or empty
	 * list gives 0.
	 */
	public int getChildrenCountTotal() {
		int total = 0;
		if (this.saleBookOrderWithLibinfoByLibLst != null) {
			for (int i = 0; i < this.getGroupCount(); i++) {
				total = total + this.getChildrenCount(i);
			}
		}
		return total;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Only the unset list is guarded here; any other index must be below getGroupCount.
		return this.saleBookOrderWithLibinfoByLibLst == null ? null : this.saleBookOrderWithLibinfoByLibLst.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.saleBookOrderWithLibinfoByLibLst == null ? 0 : this.saleBookOrderWithLibinfoByLibLst.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	static class ViewHolderParent {
		TextView textLibName;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SaleBookOrderWithLibinfo saleBookOrderByLib = saleBookOrderWithLibinfoByLibLst.get(groupPosition);
		ViewHolderParent holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_salebookcart_order_lib, null);
			holder = new ViewHolderParent();
			holder.textLibName = (TextView) convertView.findViewById(R.id.item_text_libname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderParent) convertView.getTag();
		}

		// The header is the getLibname value followed by the group's item count in parentheses, so
		// a group with three items ends in (3).
		holder.textLibName.setText(saleBookOrderByLib.getLibname() + "(" + saleBookOrderByLib.getItems().size() + ")");

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids derive from positions, so they change whenever the group list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
