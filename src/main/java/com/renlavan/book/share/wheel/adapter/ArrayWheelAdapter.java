/*
 * Wheel adapter that shows the elements of an array as text; setData swaps the array, and the
 * wheel reads the count and each item's text through the two overrides.
 */
package com.renlavan.book.share.wheel.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    // items
    private T items[];

    /**
     * 
     * @param context
     *            the current context
     */
    public ArrayWheelAdapter(Context context) {
        super(context);
    }

    /**
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        this.items = items;
    }

    public void setData(T items[]) {
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indices outside the array return null; CharSequence items are returned as they are so
        // any styling is kept, and others go through toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }

        return null;
    }

    @Override
    public int getItemsCount() {
        // Reports 0 before any array is set.
        return items != null ? items.length : 0;
    }
}
