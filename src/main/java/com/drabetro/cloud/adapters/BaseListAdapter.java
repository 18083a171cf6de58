/*
 * Keeps a mutable list of items for an Android list or grid and leaves the drawing of each row to
 * subclasses through getItemView. The add, set and clear methods change the list and then call
 * notifyDataSetChanged so any attached view redraws, while getCount, getItem and getItemId all
 * read that same list. The context field is assigned here only by setItems, so a subclass must set
 * it itself or setItems must run before rows are inflated.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected ImageLoader imageLoader;

    public BaseListAdapter() {
        super();
        // Starts with an empty list, so getCount is 0 until data arrives.
        items = new LinkedList<T>();
        imageLoader = ImageLoader.getInstance();
    }


    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> mItems) {
        if (mItems != null) {
            items.addAll(mItems);
            notifyDataSetChanged();
        }
    }

    public void addItemsFirst(List<T> mItems) {
        if (mItems != null) {
            // The new items go ahead of the existing ones and keep their own order, e.g. [c, d]
            // added to [a, b] gives [c, d, a, b].
            items.addAll(0, mItems);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller's list becomes the backing list by reference, so later clearItems or add calls
     * change that same list; a null list leaves the items unchanged but still updates the context.
     */
    public void setItems(Context context, List<T> mItems) {
        this.context = context;
        if (mItems != null) {
            items = mItems;
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing, e.g. with 3 items position 3
        // gives null; a negative position still reaches items.get.
        return position > items.size() - 1 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

}
