/*
 * Shows book comments as read-only rows with a star rating, a line naming the commenter and the
 * comment date, the book name and the comment text. Data comes from setData, and a null list gives
 * zero rows. Rows are recycled through convertView with a ViewHolder tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Comment;
import com.renlavan.mylib.util.DateUtils;

import java.util.List;

public class BookCommonAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Comment> commentList;

	public BookCommonAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Comment> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList == null ? null : commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_book_comment_item, null);
			holder = new ViewHolder();
			holder.scalRating = (RatingBar) convertView.findViewById(R.id.item_rating_book_common);
			holder.textBookCommonInfo = (TextView) convertView.findViewById(R.id.item_text_book_common_info);
			holder.textBookCommonTitle = (TextView) convertView.findViewById(R.id.item_text_boom_common_title);
			holder.textBookCommonContent = (TextView) convertView.findViewById(R.id.item_text_boom_common_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The grade is halved into a float for the rating bar, so a grade of 8 shows 4.0 and a
		// null grade shows 0.
		holder.scalRating.setRating(commentList.get(position).getGrade() == null ? 0 : commentList.get(position).getGrade() / 2f);
		// Disabled so the bar only displays the rating and cannot be changed by touch.
		holder.scalRating.setEnabled(false);
		// The comment time is read with the pattern "yyyy-MM-dd HH:mm:ss" and rewritten as
		// "yyyy-MM-dd", which keeps only the date part.
		String commentTime  = DateUtils.changDateFormat(commentList.get(position).getCommentTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		// The info line reads "来自", then two spaces, the commenter's display name, " - " and the
		// shortened date.
		holder.textBookCommonInfo.setText("来自  " + commentList.get(position).getUserDisplayName() + " - "+ commentTime);
		holder.textBookCommonTitle.setText(commentList.get(position).getBookName());
		holder.textBookCommonContent.setText(commentList.get(position).getComments());
		return convertView;
	}
	
	class ViewHolder{
		RatingBar  scalRating;
		TextView textBookCommonInfo;
		TextView textBookCommonTitle;
		TextView textBookCommonContent;
	}
}
