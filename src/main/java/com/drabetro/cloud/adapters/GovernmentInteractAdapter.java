/*
 * Binds government interaction column entities into adp_gac_item cells that show each column's
 * name and icon. Each recycled cell keeps its lookups in a ViewHolder tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GovermentInteractEntity;
import com.drabetro.fszx.R;

/**
 * 政务互动栏目适配器
 */
public class GovernmentInteractAdapter extends BaseListAdapter<GovermentInteractEntity> {
    /**
     * Used only for image loading. The constructor does not call setItems, so the list and the
     * inflater's context come from the base class's items and context fields.
     */
    private Context context7;

    public GovernmentInteractAdapter(Context context) {
        context7 = context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, the layout is inflated once and its two child views are cached
        // in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adp_gac_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.lgv_menu_name);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.lgv_menu_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label comes from getIntercolumnname, which is what separates this binding from the
        // menu adapter that uses the same layout.
        holder.nameView.setText(items.get(position).getIntercolumnname());// 文字标题
        AppImageUtils.setNewsItemImage(context7, items.get(position).getIcon(),
                holder.imageView, ImageOptionsUtils.getListOptions(0),
                R.drawable.loadfail_default_bg);// 图片
        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;

        private ImageView imageView;
    }
}
