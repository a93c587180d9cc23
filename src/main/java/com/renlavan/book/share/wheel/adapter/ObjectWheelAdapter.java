package com.renlavan.book.share.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter backed by a list of objects
 */
public class ObjectWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<T> items;

    /**
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ObjectWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            return item.toString();
        }

        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
