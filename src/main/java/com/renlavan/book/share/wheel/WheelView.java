package com.renlavan.book.share.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renlavan.book.share.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows a few rows of its WheelViewAdapter with the current item in
 * the middle, between two lines. Dragging or flinging turns the wheel; when the touch ends it
 * settles on the nearest item. Every change of the current item (by touch or by
 * setCurrentItem) is reported to the OnWheelChangedListeners; scrolling start and end to the
 * OnWheelScrollListeners; a tap on a row to the OnWheelClickedListeners.
 */
public class WheelView extends View {

	/** Rows shown */
	private static final int VISIBLE_ITEMS = 5;
	/** Duration of the settling and of the animated setCurrentItem, in ms */
	private static final int SCROLL_DURATION = 400;
	/** Width when the layout leaves it to the wheel and there are no items, in dp */
	private static final int MIN_WIDTH = 60;
	private static final int[] SHADOW_COLORS = { 0xEEFFFFFF, 0x00FFFFFF };
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** Distance the rows are moved from their rest position, in pixels; positive is down. */
	private int scrollOffset = 0;

	/** The item views from firstItem on, in a column that is measured and drawn here only. */
	private final LinearLayout itemsLayout;
	private int firstItem;
	private boolean itemsDirty = true;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollY;
	private boolean isScrollingPerformed;
	private boolean isJustifying;

	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;
	private final Paint linePaint;

	private final List<OnWheelChangedListener> changingListeners =
			new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners =
			new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners =
			new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener =
			new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			isJustifying = false;
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2,
					Integer.MAX_VALUE / 2);
			startAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = itemAt(e.getY());
			if (!isScrollingPerformed && index >= 0 && index < getItemsCount()) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(WheelView.this, index);
				}
			}
			return true;
		}
	};

	/** One step of a fling, of the settling or of an animated setCurrentItem. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				SHADOW_COLORS);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * Sets the items. The current index is kept; callers move it with setCurrentItem.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves the wheel to index (ignored when out of range). Without animation the change is
	 * reported at once; with it, each item passed is reported as the wheel turns.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		if (animated && getItemHeight() > 0) {
			stopAnimation();
			startScrolling();
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, (currentItem - index) * getItemHeight() - scrollOffset,
					SCROLL_DURATION);
			startAnimation();
		} else {
			scrollOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (int i = 0; i < changingListeners.size(); i++) {
			changingListeners.get(i).onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Drops the item views, so they are built again from the adapter. */
	private void invalidateWheel() {
		itemsDirty = true;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Fills itemsLayout with the rows around the current item (empty rows past either end).
	 * Returns false when the rows there already are the right ones.
	 */
	private boolean buildItems() {
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		if (!itemsDirty && first == firstItem && itemsLayout.getChildCount() == last - first + 1) {
			return false;
		}
		itemsLayout.removeAllViews();
		if (viewAdapter != null) {
			int count = viewAdapter.getItemsCount();
			for (int i = first; i <= last; i++) {
				View view = (i >= 0 && i < count) ? viewAdapter.getItem(i, null, itemsLayout)
						: viewAdapter.getEmptyItem(null, itemsLayout);
				itemsLayout.addView(view);
			}
		}
		firstItem = first;
		itemsDirty = false;
		return true;
	}

	private void measureItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			return itemHeight;
		}
		return getHeight() / VISIBLE_ITEMS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();

		buildItems();
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			itemsLayout.measure(unspecified, unspecified);
			int minWidth = (int) (MIN_WIDTH * getResources().getDisplayMetrics().density);
			width = Math.max(itemsLayout.getMeasuredWidth(), minWidth) + paddingH;
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width - paddingH);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (buildItems() || itemsLayout.getWidth() != contentWidth) {
			measureItems(contentWidth);
		}
		int h = getItemHeight();
		float centerY = getPaddingTop() + contentHeight / 2f;

		if (getItemsCount() > 0) {
			// the row of currentItem is centred; the column starts at row firstItem
			float top = centerY - h / 2f - (currentItem - firstItem) * h + scrollOffset;
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), top);
			itemsLayout.draw(canvas);
			canvas.restore();
		}

		int shadowHeight = (contentHeight - h) / 2;
		topShadow.setBounds(0, getPaddingTop(), getWidth(), getPaddingTop() + shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - getPaddingBottom() - shadowHeight, getWidth(),
				getHeight() - getPaddingBottom());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			stopAnimation();
		}
		gestureDetector.onTouchEvent(event);
		// a fling keeps the scroller running and settles when it ends
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	/** Index of the row under y, which may be outside the items. */
	private int itemAt(float y) {
		int h = getItemHeight();
		if (h <= 0) {
			return -1;
		}
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		return currentItem + Math.round((y - centerY - scrollOffset) / h);
	}

	/**
	 * Moves the rows by delta pixels. Whenever they move more than half a row, the next item
	 * becomes current. Past the first or last item the rows may move at most half the view.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		if (h <= 0 || count == 0) {
			return;
		}
		scrollOffset += delta;
		int newItem = currentItem;
		while (scrollOffset > h / 2 && newItem > 0) {
			scrollOffset -= h;
			newItem--;
		}
		while (scrollOffset < -h / 2 && newItem < count - 1) {
			scrollOffset += h;
			newItem++;
		}
		int limit = Math.max(getHeight() / 2, h);
		if (Math.abs(scrollOffset) > limit) {
			scrollOffset = scrollOffset > 0 ? limit : -limit;
			scroller.forceFinished(true);
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			notifyChangingListeners(old, newItem);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Settles the rows on the current item. */
	private void justify() {
		isJustifying = true;
		if (scrollOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollOffset, SCROLL_DURATION);
			startAnimation();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void startAnimation() {
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	private void stopAnimation() {
		removeCallbacks(animationStep);
		scroller.forceFinished(true);
		isJustifying = false;
	}
}
