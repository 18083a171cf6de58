/*
 * Shows one row per subscribed platform account: an avatar, or a fixed image when the account is
 * flagged black, plus the name, the content time, the content title and a count badge. Rows reuse
 * a PlatformViewHolder kept under a keyed view tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.fszx.R;

import java.util.List;

public class PlatformSubscribeAdapter extends BaseListAdapter<PlatformDetailEntity> {
    public PlatformSubscribeAdapter(Context context, List<PlatformDetailEntity> mAppList) {
        setItems(context, mAppList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        PlatformViewHolder holder;
        // The tag is keyed by the layout id, so a recycled view without this holder is inflated
        // again instead of cast.
        if (convertView != null && (convertView.getTag(R.layout.platform_subscribe_item) != null)) {
            holder = (PlatformViewHolder) convertView.getTag(R.layout.platform_subscribe_item);
        } else {
            convertView = View.inflate(context, R.layout.platform_subscribe_item, null);
            holder = new PlatformViewHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        }

        // The placeholder goes in first so a recycled row does not show the previous avatar while
        // the new one loads.
        holder.platformImage.setImageResource(R.drawable.loading_default_bg);
        // Comparing from the literal keeps a null isblack on the avatar path.
        if ("1".equals(items.get(position).getIsblack())) {
            holder.platformImage.setImageResource(R.drawable.black_platform);
        } else {
            AppImageUtils.setNewsItemImage(context, items.get(position).getAvatar(), holder.platformImage,
                    ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
        }
        holder.titleText.setText(items.get(position).getAccountName());
        holder.timeText.setText(items.get(position).getContentTime());
        holder.abstractText.setText(items.get(position).getContentTitle());
        // A count of 0 hides the badge, and counts over 99 show "···". Example: 150 gives "···", 7
        // gives "7".
        if (items.get(position).getDotnum() == 0) {
            holder.sumText.setVisibility(View.GONE);
        } else {
            holder.sumText.setVisibility(View.VISIBLE);
        }
        if (items.get(position).getDotnum() > 99) {
            holder.sumText.setText("···");
        } else {
            holder.sumText.setText(items.get(position).getDotnum() + "");
        }
        return convertView;
    }

    class PlatformViewHolder {
        ImageView platformImage;
        TextView titleText;
        TextView timeText;
        TextView abstractText;
        TextView sumText;

        /**
         * Looks the child views up once per inflated row, so later binds skip findViewById.
         */
        public PlatformViewHolder(View view) {
            platformImage = (ImageView) view.findViewById(R.id.platform_img);
            titleText = (TextView) view.findViewById(R.id.platform_news_title);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            abstractText = (TextView) view.findViewById(R.id.tv_abstract);
            sumText = (TextView) view.findViewById(R.id.tv_news_sum);
        }
    }

}
