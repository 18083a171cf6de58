/*
 * Exposes an array to the wheel by its length and by each element's toString.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import android.content.Context;

/**
 * A WheelView adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indices and null elements give an empty text, never null, so WheelView can
        // always draw them.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }
}
