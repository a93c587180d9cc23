package com.tonicartos.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A sticky list headers adapter implementation wraps around a regular adapter
 * and takes an additional method for providing a view for use as the header of
 * the list item. Headers are recycled in the same way that views in list views
 * are recycled.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View that displays the header for the specific position. The item
     * at the specified position is passed to provide the needed information
     * that is not part of the adapter interface. Can return null if no header
     * is desired for this item.
     * 
     * @param position
     * @param convertView 
     * @param parent 
     * @return A filled view with the header information
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * @param position
     * @return A header id
     */
    long getHeaderId(int position);
}
