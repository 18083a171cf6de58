/*
 * Binds album entries into rows that each show a name and a cover image, with one row highlighted.
 * Each recycled row keeps its view lookups in a ViewHolder stored as its tag. setSelectedPosition
 * moves the highlight by storing the index and rebinding the list.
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
import com.drabetro.cloud.entities.AlbumAVEntity;
import com.drabetro.fszx.R;

import java.util.List;

public class AlbumAvAdapter extends BaseListAdapter<AlbumAVEntity> {
    /**
     * Index of the highlighted row; starting at 0 means the first row is highlighted before any
     * selection is made.
     */
    private int selectedPosition = 0;

    public AlbumAvAdapter(Context context, List<AlbumAVEntity> list) {
        setItems(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adp_albumav, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.adp_iv_title);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.adp_iv_albumbg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).name);
        // The status picks the image options and default drawable: "1" gets options C(1) with the
        // video placeholder, and any other non-null value gets C(2) with the audio placeholder. A
        // null status skips the image call.
        if (items.get(position).status != null) {
            if ("1".equals(items.get(position).status)) {
                AppImageUtils.setNewsItemImage(context, items.get(position).icon, holder.iconView, ImageOptionsUtils.getListOptionsC(1),
                        R.drawable.ic_default_video);
            } else {
                AppImageUtils.setNewsItemImage(context, items.get(position).icon, holder.iconView, ImageOptionsUtils.getListOptionsC(2),
                        R.drawable.ic_default_audio);
            }
        }

        // Both branches set a color, so a recycled row that was once selected gets color_262626
        // back.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_blue));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_262626));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding the visible rows clears the old highlight and paints the new one.
        notifyDataSetChanged();
    }
}
