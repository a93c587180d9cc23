/*
 * Binds sale-order items to rows that have a display mode and an editing mode for the count.
 * editPositions records which rows are editing, so getView restores each row's mode on every bind.
 * The click listeners are set anew on each bind and act for the position and item the row
 * currently shows. The first tap on the edit label opens the editor; the next tap checks the typed
 * count, closes the editor and reports a changed count to the listener.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.RoundingMode;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items of a sale order on ModifySaleBookNumActivity. "修改" opens a row's count editor
 * (minus, count, plus); "完成" closes it and, when the count changed, hands the new count and the
 * list's own item to the ModifyNumListener. The item itself is not changed here.
 */
public class ModifySaleBookNumAdapter extends BaseAdapter {

	/**
	 * Called with a count of at least 1 that differs from the item's current count, together with
	 * the item object taken from the list.
	 */
	public interface ModifyNumListener {
		void setSaleBookNum(int newBuyNum, SaleBookCartItem cartItem);
	}

	private Context context;
	private LayoutInflater inflater;
	private ModifyNumListener listener;
	private List<SaleBookCartItem> cartItemLst;
	/** Positions whose count editor is open, so a recycled row shows its own state. */
	private Set<Integer> editPositions = new HashSet<Integer>();

	public ModifySaleBookNumAdapter(Context context, ModifyNumListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<SaleBookCartItem> cartItemLst) {
		this.cartItemLst = cartItemLst;
		// Open editors are dropped along with the old data, because the stored positions would
		// point at other items of the new list.
		editPositions.clear();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_modify_sale_book_num_item, parent, false);
			holder = new ViewHolder();
			holder.imageCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textSalePrice = (TextView) convertView.findViewById(R.id.item_text_book_saleprice);
			holder.textEdit = (TextView) convertView.findViewById(R.id.item_text_edit);
			holder.layoutShowNum = (LinearLayout) convertView.findViewById(R.id.layout_show_num);
			holder.textBuyNum = (TextView) convertView.findViewById(R.id.item_text_book_buyNum);
			holder.layoutModifyNum = (LinearLayout) convertView.findViewById(R.id.layout_modify_num);
			holder.imageSubstract = (ImageView) convertView.findViewById(R.id.image_substract);
			holder.editNewBuyNum = (EditText) convertView.findViewById(R.id.edit_item_book_newNum);
			holder.imageAdd = (ImageView) convertView.findViewById(R.id.image_add);
			// The numeric input type brings up a number keypad, but the field can still be empty,
			// so every parse below catches NumberFormatException.
			holder.editNewBuyNum.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Icons are set once when the row is inflated; recycled rows keep them.
			holder.imageSubstract.setImageResource(R.drawable.icon_substract);
			holder.imageAdd.setImageResource(R.drawable.icon_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The anonymous listeners below can only use final locals, so the holder is copied into a
		// final variable.
		final ViewHolder row = holder;
		final SaleBookCartItem cartItem = cartItemLst.get(position);
		String sImage = cartItem.getImageCover();
		// Only a path starting with "/" is loaded; anything else shows the placeholder.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, row.imageCover, ImageLoadUtils.getOptions());
		} else {
			row.imageCover.setImageResource(R.drawable.no_img);
		}
		row.textBookName.setText(cartItem.getTitle());
		row.textSalePrice.setText("￥" + cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
		row.textBuyNum.setText("x" + cartItem.getBuyNum());
		// The editor field is reset to the stored count on each bind, and showEditor then picks
		// the mode from editPositions.
		row.editNewBuyNum.setText(String.valueOf(cartItem.getBuyNum()));
		showEditor(row, editPositions.contains(position));

		row.textEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening: the position is marked, the field starts from the stored count, and the
				// handler returns without reading the field.
				if (!editPositions.contains(position)) {
					editPositions.add(position);
					row.editNewBuyNum.setText(String.valueOf(cartItem.getBuyNum()));
					showEditor(row, true);
					return;
				}
				int newBuyNum;
				try {
					// Closing: a field that does not parse as an int, such as "" or "abc", shows a
					// message and leaves the editor open.
					newBuyNum = Integer.parseInt(row.editNewBuyNum.getText().toString().trim());
				} catch (NumberFormatException e) {
					StringUtils.showMsg(context, "请输入正确的购买数量");
					return;
				}
				// A count of 0 or less is refused the same way, and the editor stays open.
				if (newBuyNum < 1) {
					StringUtils.showMsg(context, "商品数量不得少于一件");
					return;
				}
				// The editor closes before the listener is called. With a stored count of 2,
				// typing 5 closes the row and passes 5 with the item; typing 2 closes it and calls
				// nothing.
				editPositions.remove(position);
				showEditor(row, false);
				// An unchanged count sends nothing.
				if (newBuyNum != cartItem.getBuyNum().intValue()) {
					listener.setSaleBookNum(newBuyNum, cartItem);
				}
			}
		});

		row.imageAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Plus adds one to the parsed field, so "4" becomes "5"; a field that does not
					// parse becomes "1".
					int buyNum = Integer.parseInt(row.editNewBuyNum.getText().toString().trim());
					row.editNewBuyNum.setText(String.valueOf(buyNum + 1));
				} catch (NumberFormatException e) {
					row.editNewBuyNum.setText("1");
				}
			}
		});

		// The count never goes below 1.
		row.imageSubstract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Minus at 1 or below shows a message and leaves the field unchanged;
					// otherwise "3" becomes "2".
					int buyNum = Integer.parseInt(row.editNewBuyNum.getText().toString().trim());
					if (buyNum <= 1) {
						StringUtils.showMsg(context, "购买数量不能少于一件");
						return;
					}
					row.editNewBuyNum.setText(String.valueOf(buyNum - 1));
				} catch (NumberFormatException e) {
					row.editNewBuyNum.setText("1");
				}
			}
		});
		return convertView;
	}

	/**
	 * Display mode shows the count and the "修改" label; editing mode shows the minus, field and
	 * plus block and "完成". getView and the edit handler both call this, so the visible mode
	 * follows editPositions.
	 */
	private void showEditor(ViewHolder row, boolean editing) {
		if (editing) {
			row.layoutShowNum.setVisibility(View.GONE);
			row.layoutModifyNum.setVisibility(View.VISIBLE);
			row.textEdit.setText("完成");
		} else {
			row.layoutShowNum.setVisibility(View.VISIBLE);
			row.layoutModifyNum.setVisibility(View.GONE);
			row.textEdit.setText("修改");
		}
	}

	class ViewHolder {
		ImageView imageCover;
		TextView textBookName;
		TextView textSalePrice;
		TextView textEdit;
		LinearLayout layoutShowNum;
		TextView textBuyNum;
		LinearLayout layoutModifyNum;
		ImageView imageSubstract;
		EditText editNewBuyNum;
		ImageView imageAdd;
	}
}
