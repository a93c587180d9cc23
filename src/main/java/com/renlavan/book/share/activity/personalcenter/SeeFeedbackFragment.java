/*
 * Shows the user's feedback entries and their replies in a paged pull-to-refresh list, ten items
 * per page. Pages accumulate in tempList, which becomes the adapter's backing list after the first
 * successful load. Pulling down clears it and starts again at page 1, and pulling up asks for the
 * next page. Set-up must run findViewId, initData and setListener in that order, because
 * listViewFeedback is only assigned in initData.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.data.FeedbackReply;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FormatUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SeeFeedbackFragment extends SuperFrament {

	private View rootView;

	private PullToRefreshListView listFeedback;
	private ListView listViewFeedback;

	private FeedbackReplayAdapter adapter;
	private ProgressBar progress;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	ApiHelper apihelper = null;
	private String errorResult;
	private String resultMsg;

	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_FAILED = 2;

	private List<FeedbackReply> tempList = new ArrayList<FeedbackReply>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_see_feedback, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewId();
		initData();
		setListener();
	}

	@Override
	public void findView() {

	}

	/**
	 * Binds the pull-to-refresh list and progress bar in place of the empty findView override.
	 */
	public void findViewId() {
		listFeedback = (PullToRefreshListView) rootView
				.findViewById(R.id.list_feedback);
		progress = (ProgressBar) rootView.findViewById(R.id.progressbar);
	}

	@Override
	public void setListener() {
		listFeedback.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying first empties the visible list at once, since after a
				// load the adapter shows tempList itself. The mode drops back to pull-down only
				// until a full page arrives again.
				tempList.clear();
				adapter.notifyDataSetChanged();
				listFeedback.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				currentPage = 1;
				requestFeedbackList(currentPage, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number advances before the request and is rolled back if it fails.
				currentPage++;
				requestFeedbackList(currentPage,pageSize);
			}
		});

		// 列表item的点击事件
		listViewFeedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);
		listViewFeedback = listFeedback.getRefreshableView();
		// Pull-up stays off until a reply fills a whole page.
		listFeedback.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new FeedbackReplayAdapter(getActivity());
		listViewFeedback.setAdapter(adapter);
		requestFeedbackList(currentPage, pageSize);
	}

	public void requestFeedbackList(int currentPage, int pageSize) {
		try {
			// Exceptions thrown while issuing the request are dropped without any message.
			apihelper.seeFeedback(currentPage, pageSize);
		} catch (Exception e) {
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		if (handle == 167) {
			if (success == 1) {
				updateUI();
			} else {
				listFeedback.onRefreshComplete();
				if (currentPage > 1) {
					currentPage--;
				}
				Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateUI(){
		listFeedback.onRefreshComplete();
		// A null page leaves the list and the mode untouched.
		List<FeedbackReply> temp = AppUtility.getFeedbackReplys().getItems();
		if (temp != null) {
			if (temp.size() == pageSize) {// 返回满一页时可能还有更多数据，开启上拉加载
				listFeedback.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listFeedback.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Appending rather than replacing is what lets pull-up pages stack; pull-down has
			// already emptied the list. With pageSize 10, a reply of 10 items enables pull-up, and
			// a reply of 7 turns it off.
			tempList.addAll(temp);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	public class FeedbackReplayAdapter extends BaseAdapter {

		private List<FeedbackReply> feedbackDtlLst = new ArrayList<FeedbackReply>();
		private Context mContext;
		private LayoutInflater inflater;

		public FeedbackReplayAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 设置数据
		 * 
		 * @param dataList
		 */
		public void setData(List<FeedbackReply> dataList) {
			// Keeps the caller's list itself, so later changes to tempList appear after
			// notifyDataSetChanged.
			this.feedbackDtlLst = dataList;
		}

		@Override
		public int getCount() {
			return feedbackDtlLst == null ? 0 : feedbackDtlLst.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbackDtlLst == null ? null : feedbackDtlLst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then recycled, with ViewHolder caching the three text
			// views in the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_see_feedback_item, parent, false);
				holder = new ViewHolder();
				holder.itemsTitle = (TextView) convertView
						.findViewById(R.id.text_feedback_title);
				holder.itemDetails = (TextView) convertView
						.findViewById(R.id.text_feedback_details);
				holder.itemTime = (TextView) convertView
						.findViewById(R.id.text_feedback_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemsTitle.setText(feedbackDtlLst.get(position)
					.getQuestiondesc());
			holder.itemDetails
					.setText(feedbackDtlLst.get(position).getReply());
			// A creation time of 0 counts as missing and shows a blank time instead of a formatted
			// date.
			if (feedbackDtlLst.get(position).getCreattime() != 0) {
				holder.itemTime.setText(FormatUtility.dateFormat(feedbackDtlLst
						.get(position).getCreattime(), "yyyy-MM-dd HH:mm:ss"));
			} else {
				holder.itemTime.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView itemsTitle;
			TextView itemDetails;
			TextView itemTime;
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics library under a fixed page name as the
		// fragment resumes and pauses.
		MobclickAgent.onPageStart("SeeFeedbackFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SeeFeedbackFragment");
	}
}
