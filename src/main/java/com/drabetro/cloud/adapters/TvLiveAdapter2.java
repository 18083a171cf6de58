/*
 * Shows live entries, each row with a current name, a title, a start time, a thumbnail and either
 * a start mark or a headphones button. Unlike the BaseListAdapter subclasses, it keeps its own
 * list and context and implements the BaseAdapter counting methods directly. Thumbnails load
 * through the ImageLoader passed at construction. Headphones clicks go to an optional listener,
 * which is read only at click time.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class TvLiveAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Replaced as a whole by setItems; getCount reads its size, so it must be non-null whenever
     * the list asks for rows.
     */
    private List<TvLivesEntity.TvLiveItem> items;
    private ImageLoader imageLoader;
    private OnItemButtonClickListener listener;

    public TvLiveAdapter2(Context context, List<TvLivesEntity.TvLiveItem> list,
                          ImageLoader imagloader) {
        this.context = context;
        items = list;
        this.imageLoader = imagloader;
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
        // The position also serves as the item id.
        return position;
    }

    public void setItems(List<TvLivesEntity.TvLiveItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.broadcast_tv_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.headphonesButton = (Button) convertView
                    .findViewById(R.id.headphones);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.tv_image);
            holder.startView = (ImageView) convertView
                    .findViewById(R.id.im_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getCurrent_name());
        holder.timeView.setText(formatTime(items.get(position)
                .getCurrent_time()));
        holder.titleView.setText(items.get(position).getName());
        imageLoader.displayImage(items.get(position).getThumb(),
                holder.imageView, ImageOptionsUtils.getListOptions(4));
        // A current_time of 0 hides the time text; every other value shows it.
        if (items.get(position).getCurrent_time() != 0) {
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // Live type 2 shows the headphones button and hides the start mark. The click listener is
        // attached only in this branch and captures the final position, so a click reports the
        // item at that position. Any other type hides the button and shows the mark.
        if (items.get(position).getLive_type() == 2) {
            holder.headphonesButton.setVisibility(View.VISIBLE);
            holder.startView.setVisibility(View.GONE);
            holder.headphonesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing.
                    if (listener != null) {
                        listener.onItemButtonClick(items.get(position));
                    }
                }
            });
        } else {
            holder.headphonesButton.setVisibility(View.GONE);
            holder.startView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemButtonClickListener {
        public void onItemButtonClick(TvLivesEntity.TvLiveItem item);
    }

    class ViewHolder {
        private TextView nameView;
        private TextView titleView;
        private TextView timeView;
        private Button headphonesButton;
        private ImageView startView;
        private ImageView imageView;
    }

    /**
     * Treats timest as seconds since the epoch, scales it to milliseconds and formats the hour and
     * minute in the default time zone with a trailing space; for example, 3600 in UTC gives "01:00
     * ".
     */
    private String formatTime(long timest) {
        String formTime;
        Date date = new Date(timest * 1000);
        formTime = twoDigits(date.getHours()) + ":"
                + twoDigits(date.getMinutes()) + " ";
        return formTime;
    }

    /**
     * Pads 0 through 9 with a leading zero: 7 gives "07", and 15 stays "15".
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
