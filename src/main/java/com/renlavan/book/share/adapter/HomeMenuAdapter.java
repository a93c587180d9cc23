package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.mo.HomeMenuMo;

import java.util.List;

/**
 * The menu grid of the home screen: each cell shows the entry's icon (HomeMenuMo's id is a
 * drawable id) and its name. HomeFragment handles the clicks by position.
 */
public class HomeMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HomeMenuMo> menuList;

	public HomeMenuAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<HomeMenuMo> menuList) {
		this.menuList = menuList;
	}

	@Override
	public int getCount() {
		return menuList == null ? 0 : menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList == null ? null : menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_home_menu_item, parent, false);
			holder = new ViewHolder();
			holder.imageMenu = (ImageView) convertView.findViewById(R.id.item_image_home_menu);
			holder.textMenuName = (TextView) convertView.findViewById(R.id.item_text_home_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeMenuMo menu = menuList.get(position);
		holder.imageMenu.setImageResource(menu.getId());
		holder.textMenuName.setText(menu.getMenuName());
		return convertView;
	}

	class ViewHolder {
		ImageView imageMenu;
		TextView textMenuName;
	}
}
