package com.renlavan.book.share.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter backed by a list of objects
 */
public class ObjectWheelAdapter<AddressInfo> extends AbstractWheelTextAdapter {

    // items
    private List<AddressInfo> items;

    /**
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ObjectWheelAdapter(Context context, List<AddressInfo> items) {
        super(context);
        this.items = items;
    }

    public void setData(List<AddressInfo> items) {
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            AddressInfo item = items.get(index);
            return item.toString();
        }

        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
