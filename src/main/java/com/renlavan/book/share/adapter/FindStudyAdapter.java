/*
 * Lists study locations. Each row shows a picture, name, book count, description, distance and
 * city plus region, and can also show a collect button and a distance line. The flags from
 * setIsCollect and setShowDistance apply to every row and are read on each bind, so they affect
 * rows bound after they change. Tapping the collect button hands that row's StudyInfo and position
 * to the DeleteFavListener given to the two-argument constructor. Rows are recycled through a
 * ViewHolder stored in the row tag.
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
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class FindStudyAdapter extends BaseAdapter {
	/**
	 * 删除收藏点接口
	 */

	public interface DeleteFavListener {
		/**
		 * Receives the item at the tapped row together with its position in the current list.
		 */
		public void deleteFav(StudyInfo studyInfo, int position);
	}
	private DeleteFavListener deleteFavListener;
	/**
	 * Both flags start false, so by default neither the collect button nor the distance views are
	 * shown.
	 */
	private boolean isCollect = false;
	private boolean isShowDistance = false;

	private List<StudyInfo> studyList;

	private LayoutInflater inflater;

	private Context context;

	public FindStudyAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The only constructor that sets the listener used by the collect button's click handler.
	 */
	public FindStudyAdapter(Context context, DeleteFavListener deleteFavListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.deleteFavListener = deleteFavListener;
	}

	@Override
	public int getCount() {
		return studyList == null ? 0 : studyList.size();
	}

	@Override
	public Object getItem(int position) {
		return studyList == null ? null : studyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The root is null, so the row is not given a parent's layout parameters at inflate
			// time.
			convertView = inflater.inflate(R.layout.layout_find_study, null);
			holder = new ViewHolder();
			holder.imageStudy = (CircleImageView) convertView
					.findViewById(R.id.item_image_study);
			holder.textStudyName = (TextView) convertView
					.findViewById(R.id.item_text_study_name);
			holder.textStudyBookNum = (TextView) convertView
					.findViewById(R.id.item_text_study_number);
			holder.textStudyDis = (TextView) convertView
					.findViewById(R.id.item_study_distance);
			holder.textStudyLocation = (TextView) convertView
					.findViewById(R.id.item_tex_study_list_location);
			holder.textStudyContent = (TextView) convertView
					.findViewById(R.id.item_text_study_dis);
			holder.imgeCollect = (ImageView) convertView
					.findViewById(R.id.btn_collect_study_item);
			holder.imgeDistance = (ImageView) convertView
					.findViewById(R.id.image_study_distance);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 图片处理
		String sImage = studyList.get(position).getPic();
		// Any non-empty path is fetched, with no check on its first character: "x.jpg" becomes the
		// base plus "/pics/htdocs/x.jpg". Null or "" shows no_img, which also replaces a picture
		// left by a recycled row.
		if (sImage != null && !sImage.equals("")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example",
					sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageStudy,
					ImageLoadUtils.getOptions());
		} else {

			holder.imageStudy.setImageResource(R.drawable.no_img);
		}

		// Visibility is set in both branches, so a recycled row never keeps the previous row's
		// state.
		if (isCollect) {
			// 显示收藏点
			holder.imgeCollect.setVisibility(View.VISIBLE);
		} else {
			holder.imgeCollect.setVisibility(View.GONE);
		}
		if (isShowDistance) {
			holder.textStudyDis.setVisibility(View.VISIBLE);
			holder.imgeDistance.setVisibility(View.VISIBLE);
		} else {
			holder.textStudyDis.setVisibility(View.GONE);
			holder.imgeDistance.setVisibility(View.GONE);
		}
		
		// A new listener is attached on every bind, so a recycled button reports this row's
		// position, not the one it was inflated for. The position is final so the anonymous class
		// can capture it.
		holder.imgeCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteFavListener.deleteFav(studyList.get(position), position);
			}
		});
		// 其他
		holder.textStudyName.setText(studyList.get(position).getLibname());

		String studyBookNum = "0";
		// A count that StringUtils.isEmpty reports as empty is shown as 0. Otherwise the text is
		// used as is, so "12" becomes "12本".
		if (StringUtils.isEmpty(studyList.get(position).getNum())) {
			studyBookNum = "0";
		} else {
			studyBookNum = studyList.get(position).getNum();
		}

		holder.textStudyBookNum.setText(studyBookNum + "本");
		holder.textStudyContent.setText(studyList.get(position).getDescription());
		holder.textStudyDis.setText(studyList.get(position).getDistance());
		// City and region are joined with no separator, so "A" and "B" give "AB".
		holder.textStudyLocation.setText(studyList.get(position).getCity()
				+ studyList.get(position).getRegion());
		return convertView;
	}

	/**
	 * Held by reference; getCount reports zero rows until this is called.
	 */
	public void setData(List<StudyInfo> studyList) {
		this.studyList = studyList;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public void setShowDistance(boolean isShowDistance) {
		this.isShowDistance = isShowDistance;
	}

	class ViewHolder {
		CircleImageView imageStudy;
		TextView textStudyName;
		TextView textStudyBookNum;
		TextView textStudyDis;
		TextView textStudyLocation;
		TextView textStudyContent;
		ImageView imgeCollect;
		ImageView imgeDistance;



	}

}
