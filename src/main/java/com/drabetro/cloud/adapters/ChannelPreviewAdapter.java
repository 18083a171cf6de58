/*
 * Draws a read-only preview of channel tiles with the same item layout as the editable grid. Every
 * tile gets the fixed background and the shared text colour, and its text is blanked when it is
 * the last tile with showLastItemEmpty false, or when it sits at hiddenPosition.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.fszx.R;

import java.util.List;

public class ChannelPreviewAdapter extends BaseListAdapter<MenuChildEntity> {
    boolean showLastItemEmpty = true;
    /**
     * INVALID_POSITION means no tile is blanked; setting an index blanks that tile's text on the
     * next draw.
     */
    public int hiddenPosition = AdapterView.INVALID_POSITION;

    private GradientDrawable dragShape;
    private ColorStateList textColors;

    public ChannelPreviewAdapter(Context context, List<MenuChildEntity> channelList) {
        setItems(context, channelList);
    }

    /**
     * The drawable and colour list are created on the first call and reused afterwards. A new view
     * is inflated each time, so a blank tile never leaves empty text on a reused view.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (dragShape == null) {
            dragShape = ActivityUtils.createDragShape3(context);
        }
        if (textColors == null) {
            textColors = ActivityUtils.createDragColor(context);
        }
        View dragItemView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        TextView item_text = (TextView) dragItemView.findViewById(R.id.text_item);
        item_text.setBackgroundDrawable(dragShape);

        item_text.setTextColor(textColors);
        MenuChildEntity item = getItem(position);
        item_text.setText(item.getName());
        if (!showLastItemEmpty && position == items.size() - 1) {
            item_text.setText("");
        }
        if (hiddenPosition == position) {
            item_text.setText("");
        }

        return dragItemView;
    }

}
