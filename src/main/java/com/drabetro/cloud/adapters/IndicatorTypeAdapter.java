/*
 * Renders each IndicatorEntity.Indicator as a row showing its name beside a left bar painted in
 * the app theme color. The theme color is read once in the constructor. getItemView inflates a row
 * only when no view is recycled, and caches its two child views in a TypeHolder tag so later binds
 * skip the lookups.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.fszx.R;

import java.util.List;

public class IndicatorTypeAdapter extends BaseListAdapter<IndicatorEntity.Indicator> {
    private int themeColor;

    public IndicatorTypeAdapter(Context context, List<IndicatorEntity.Indicator> list) {
        themeColor = ActivityUtils.getThemeColor(context);
        setItems(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TypeHolder holder;
        if (v == null) {
            holder = new TypeHolder();
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.adp_indicatortype, null);
            holder.titleView = (TextView) v.findViewById(R.id.tv_typetitle);
            holder.leftLine = v.findViewById(R.id.leftbgline);
            v.setTag(holder);
        } else
            holder = (TypeHolder) v.getTag();
        // Both values are set again on every bind, recycled or fresh, so a reused row never keeps
        // another position's title or color.
        holder.leftLine.setBackgroundColor(themeColor);
        holder.titleView.setText(items.get(position).getName());
        return v;
    }

    private class TypeHolder {
        private TextView titleView;
        private View leftLine;
    }
}
