/*
 * Lists the content entries of a live detail view; each row shows a start time, a name and a point
 * icon. The icon and the text colors follow the entry's played and playing flags and its position.
 * The holder is stored as a tag keyed by the layout id. Start times are formatted from epoch
 * seconds the same way as in the live list adapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.fszx.R;

import java.util.Date;
import java.util.List;

public class TvLiveDetailAdapter extends BaseAdapter {
    private Context context;
    private List<TvLivesDetailEntity.ContentItem> items;

    public TvLiveDetailAdapter(Context context,
                               List<TvLivesDetailEntity.ContentItem> list) {
        this.context = context;
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<TvLivesDetailEntity.ContentItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without the keyed tag, such as one built for another layout, is not
        // reused; a fresh row is inflated instead.
        if (convertView == null
                || convertView.getTag(R.layout.broadcast_tvdetail_item) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.broadcast_tvdetail_item, null);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_detail_time);
            holder.pointView = (ImageView) convertView
                    .findViewById(R.id.tv_point);
            // Keying the tag by the layout resource id keeps the holder apart from any plain tag
            // set on the view.
            convertView.setTag(R.layout.broadcast_tvdetail_item, holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.layout.broadcast_tvdetail_item);
        }
        holder.timeView.setText(formatTime(items.get(position).getStarttime()));
        holder.nameView.setText(items.get(position).getName());
        boolean isplayed = items.get(position).isIsplayed();
        boolean isplaying = items.get(position).isPlaying();
        // Styling depends on fixed positions. Only row 2 can get color_ff0f7f0b with the
        // broadcast_living icon, and only while it is playing. Rows 0 and 1 get color_dddddd once
        // played. Every other case, such as row 3 playing or row 2 played but not playing, gets
        // color_4a4a4a. Each branch sets all three views, so recycled rows carry no stale styling.
        if (position == 2 && isplaying) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.color_ff0f7f0b));
            holder.timeView.setTextColor(context.getResources().getColor(
                    R.color.color_ff0f7f0b));
            holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.broadcast_living));
        } else if (isplayed && position <= 1) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.color_dddddd));
            holder.timeView.setTextColor(context.getResources().getColor(
                    R.color.color_dddddd));
            holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.brocast_point));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.color_4a4a4a));
            holder.timeView.setTextColor(context.getResources().getColor(
                    R.color.color_4a4a4a));
            holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.brocast_point));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private ImageView pointView;
    }

    /**
     * Same seconds-to-"HH:mm " conversion as the list adapter, in the default time zone; for
     * example, a start time of 0 in UTC gives "00:00 ".
     */
    private String formatTime(long timest) {
        String formTime;
        Date date = new Date(timest * 1000);
        formTime = twoDigits(date.getHours()) + ":"
                + twoDigits(date.getMinutes()) + " ";
        return formTime;
    }

    /**
     * Pads single-digit hours and minutes to two characters, so 9 gives "09" and 23 stays "23".
     */
    private String twoDigits(int time) {
        StringBuffer sb = new StringBuffer();
        if (time < 10) {
            sb.append("0");
            sb.append(time);
        } else {
            sb.append(time);
        }
        return sb.toString();
    }

}
