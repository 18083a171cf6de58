/*
 * Shows menu entries from the base class's list as rows with a name and an icon, drawing the icon
 * through ActivityUtils.setMenuIcon with white as the color argument. Rows inflate with the base
 * class context, so setItems must have supplied one before the list draws.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.fszx.R;

public class RightMenuAdapter extends BaseListAdapter<MenuEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RightMenuViewHolder holder;
        // Any non-null recycled view is taken to carry a RightMenuViewHolder tag, which holds
        // while this adapter inflates only this one row layout.
        if (convertView == null) {
            holder = new RightMenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            holder.iconTextView = (TextView) convertView.findViewById(R.id.item_right_menu_icon_tv);
            convertView.setTag(holder);
        } else {
            holder = (RightMenuViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        // The icon is set again on every bind, since a recycled row may still show the previous
        // entry's icon.
        ActivityUtils.setMenuIcon(context, holder.iconTextView, holder.iconView, items.get(position), R.color.color_ffffff);
        return convertView;
    }

    /**
     * Holds the three views found once at inflation, so binding needs no further lookups.
     */
    private class RightMenuViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView iconTextView;
    }

}
