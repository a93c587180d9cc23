package com.renlavan.book.share.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The paged list of PrePayBookOnLineActivity: a ListView that calls its bottom listener when its
 * last row comes into view, so the screen can load the next page. After a call it waits for
 * onBottomComplete; then it calls again when the last row is reached anew or when rows were
 * added while it stayed in view.
 */
public class SwipeListView extends ListView {

	private View.OnClickListener onBottomListener;
	/** True from a bottom call until onBottomComplete. */
	private boolean isOnBottomLoading = false;
	/** Row count at the last bottom call; -1 once the last row has left the view. */
	private int bottomItemCount = -1;
	private OnScrollListener outerScrollListener;

	private final OnScrollListener bottomScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
			boolean atBottom = totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
			if (!atBottom) {
				bottomItemCount = -1;
				return;
			}
			if (onBottomListener != null && !isOnBottomLoading
					&& totalItemCount != bottomItemCount) {
				isOnBottomLoading = true;
				bottomItemCount = totalItemCount;
				// onScroll also runs inside layout passes: call the listener afterwards
				post(new Runnable() {
					@Override
					public void run() {
						if (onBottomListener != null) {
							onBottomListener.onClick(SwipeListView.this);
						}
					}
				});
			}
		}
	};

	public SwipeListView(Context context) {
		super(context);
		super.setOnScrollListener(bottomScrollListener);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(bottomScrollListener);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(bottomScrollListener);
	}

	/**
	 * A scroll listener set from outside is called as well; the list keeps its own.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/**
	 * Sets what is called when the list reaches its last row.
	 */
	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	/**
	 * Ends the loading started by a bottom call, so the list may call the listener again.
	 */
	public void onBottomComplete() {
		isOnBottomLoading = false;
	}
}
