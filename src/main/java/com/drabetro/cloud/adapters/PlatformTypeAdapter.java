/*
 * Binds platform type names into a list in which one row, chosen by setHighlightPosition, is
 * highlighted. The highlighted row gets the theme color on its title and left bar over a
 * color_f4f4f4 background. Every other row gets a color_565656 title and a white bar and
 * background. Because highlightPosition starts at 0, the first row is highlighted until a caller
 * picks another.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.fszx.R;

import java.util.List;

/**
 * 自媒体类型adapter
 */
public class PlatformTypeAdapter extends BaseListAdapter<PlatformTypeListEntity.PlatformTypeEntity>
{
    private int highlightPosition = 0;
    // 记录皮肤主题色
    private int themeColor;

    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> listEntity)
    {
        this.themeColor = ActivityUtils.getThemeColor(context);
        setItems(context, listEntity);
    }

    /**
     * Stores the index and calls notifyDataSetChanged so visible rows rebind and the old highlight
     * is cleared. An index outside the list matches no row, so nothing is highlighted.
     */
    public void setHighlightPosition(int highlightPosition)
    {
        this.highlightPosition = highlightPosition;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        TypeViewHolder holder;
        // Uses the plain view tag, so any non-null convertView is taken to be a row this adapter
        // inflated.
        if (convertView == null)
        {
            holder = new TypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_type_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_typetitle);
            holder.leftLine = convertView.findViewById(R.id.leftbgline);
            convertView.setTag(holder);
        } else
        {
            holder = (TypeViewHolder) convertView.getTag();
        }
        holder.leftLine.setBackgroundColor(themeColor);
        holder.titleText.setText(items.get(position).getName());

        // Each branch sets all three colors, so a recycled view that was once highlighted is fully
        // reset.
        if (highlightPosition == position)
        {
            holder.leftLine.setBackgroundColor(themeColor);
            holder.titleText.setTextColor(themeColor);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        } else
        {
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_565656));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        return convertView;
    }

    private class TypeViewHolder
    {
        private TextView titleText;
        private View leftLine;
    }
}
