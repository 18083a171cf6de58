/*
 * Binds service entries into simple rows that show each service name, with a divider under every
 * row but the last. Views are recycled through a holder stored under the layout id as tag key.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PlatformServiceEntity;
import com.drabetro.fszx.R;

import java.util.List;

/**
 * 服务列表适配器
 */
public class PlatformServiceAdapter extends BaseListAdapter<PlatformServiceEntity.ServiceEntity> {
    private LayoutInflater inflater;

    public PlatformServiceAdapter(Context context, List<PlatformServiceEntity.ServiceEntity> serviceEntities) {
        this.context = context;
        setItems(context, serviceEntities);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The inflater is created once, on the first bind.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        ServiceViewHolder viewHolder;
        if (convertView != null && convertView.getTag(R.layout.platform_service_item) != null) {
            viewHolder = (ServiceViewHolder) convertView.getTag(R.layout.platform_service_item);
        } else {
            // Inflating against parent with attachToRoot false applies the row's XML layout
            // parameters without adding the row to the list.
            convertView = inflater.inflate(R.layout.platform_service_item, parent, false);
            viewHolder = new ServiceViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_service_name);
            viewHolder.gapLine = convertView.findViewById(R.id.gap_line);
            convertView.setTag(R.layout.platform_service_item, viewHolder);
        }
        viewHolder.nameText.setText(items.get(position).getName());

        // Both branches set visibility because a recycled view may come from a former last row.
        // With three items, only position 2 hides its line.
        if (position == items.size() - 1) {
            viewHolder.gapLine.setVisibility(View.GONE);
        } else {
            viewHolder.gapLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ServiceViewHolder {
        private TextView nameText;
        private View gapLine;
    }
}
