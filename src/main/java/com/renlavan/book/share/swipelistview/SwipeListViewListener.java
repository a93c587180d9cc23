package com.renlavan.book.share.swipelistview;

public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 *
	 * @param position
	 *            Position of the item in the list
	 * @param toRight
	 *            If should be opened toward the right
	 */
	public abstract void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 *
	 * @param position
	 *            Position of the item in the list
	 * @param fromRight
	 *            If should be closed from the right
	 */
	public abstract void onClosed(int position, boolean fromRight);

	/**
	 * Called when the list changes
	 */
	public abstract void onListChanged();

	/**
	 * Called when user is moving the item
	 *
	 * @param position
	 *            Position of the item in the list
	 * @param x
	 *            Current position
	 */
	public abstract void onMove(int position, float x);

	/**
	 * Called when open animation starts
	 *
	 * @param position
	 *            Position of the item in the list
	 * @param action
	 *            Current action
	 * @param right
	 *            If should be opened toward the right
	 */
	public abstract void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when close animation starts
	 *
	 * @param position
	 *            Position of the item in the list
	 * @param right
	 *            If should be opened toward the right
	 */
	public abstract void onStartClose(int position, boolean right);

	/**
	 * Called to determine the swipe mode of the item at the given position
	 */
	public abstract int onChangeSwipeMode(int position);

	/**
	 * Called when the user clicks on an opened item
	 *
	 * @param position
	 *            Position of the item in the list.
	 */
	public abstract void onClickBackView(int position);

	/**
	 * Called when the user clicks on the front item which is closed.
	 *
	 * @param position
	 *            Position of the item in the list.
	 */
	public abstract void onClickFrontView(int position);

	/**
	 * Called when the user clicks on the first List item
	 */
	public abstract void onFirstListItem();

	/**
	 * Called when the user clicks on the last List item
	 */
	public abstract void onLastListItem();

	/**
	 * Called when dismiss animation is applied
	 *
	 * @param reverseSortedPositions
	 *            All dismissed positions
	 */
	public abstract void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when choice mode is changed
	 *
	 * @param position
	 *            Position it's changed on
	 * @param selected
	 *            If item is selected or not
	 */
	public abstract void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when more than one item is selected
	 */
	public abstract void onChoiceStarted();

	/**
	 * Called when choice is finished
	 */
	public abstract void onChoiceEnded();
}
