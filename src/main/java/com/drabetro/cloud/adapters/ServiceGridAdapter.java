/*
 * Fills a grid of service tiles with icon, name and keywords from a list given at construction.
 * When the list has an odd number of entries it reports one extra cell so a two-column grid ends
 * on a full row, and that extra cell is inflated but never filled. getItem returns the position
 * itself, not a service entity.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    private List<ServiceListEntity> services;
    private Context context;
    protected ImageLoader imageLoader;

    public ServiceGridAdapter(Context context, List<ServiceListEntity> list, ImageLoader imageLoader) {
        this.context = context;
        services = list;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // Odd counts are rounded up to even, e.g. 5 services report 6 cells and 4 services report
        // 4.
        return services == null || services.size() % 2 != 0 ? services.size() + 1 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceGridViewHolder holder;
        // Any non-null recycled view is assumed to hold a ServiceGridViewHolder tag, true as long
        // as only this layout is inflated.
        if (convertView == null) {
            holder = new ServiceGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.service_gridview_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.gd_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.gd_title);
            holder.keywordsView = (TextView) convertView.findViewById(R.id.gd_neirong);
            convertView.setTag(holder);
        } else {
            holder = (ServiceGridViewHolder) convertView.getTag();
        }
        // False only for the padding cell, where the position equals the size and the size is odd,
        // e.g. 5 services at position 5; every other position has a service to show.
        if (position != services.size() || services.size() % 2 <= 0) {
            imageLoader.displayImage(services.get(position).getIco(), holder.iconView,
                    ImageOptionsUtils.getListOptions(0));
            holder.titleView.setText(services.get(position).getName());
            holder.keywordsView.setText(services.get(position).getKeywords());
        }
        return convertView;
    }


    /**
     * Holds the tile's views so a recycled tile skips the lookups.
     */
    class ServiceGridViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView keywordsView;

    }
}
