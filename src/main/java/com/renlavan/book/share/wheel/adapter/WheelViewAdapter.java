package com.renlavan.book.share.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	
	/**
     * Gets items count
     * @return the count of wheel items
     */
	public int getItemsCount();
	
    /**
     * Get a View that displays an element in the datasets.
     *
     * @param index
     *            the item index
     * @param convertView
     *            the old view to reuse
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
	
    /**
     * Get a View that displays the data for an empty wheel item.
     *
     * @param convertView
     *            the old view to reuse
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer
     *            the observer to register
     */
	void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered using {@link #registerDataSetObserver} method.
     * @param observer the observer to unregister
     */
	void unregisterDataSetObserver(DataSetObserver observer);
	
}
