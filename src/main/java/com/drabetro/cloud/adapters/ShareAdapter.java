/*
 * Lists users as share targets; each row shows a username and an avatar loaded from a local source
 * by uid. Tapping an avatar sends a statistics event for the news content when one was given, then
 * reports selectedId and the row position to the listener set through setOnItemActionListener.
 * selectedId is read when the tap happens, so a later setSelectedId call also affects rows that
 * are already bound.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.ItemClickListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.drabetro.fszx.R;

import java.util.List;

public class ShareAdapter extends BaseListAdapter<User> {
    private int selectedId;
    private ItemClickListener listener;
    private NewsDetailEntity detailEntity;

    public ShareAdapter(Context context, List<User> items, NewsDetailEntity detailEntity) {
        setItems(context, items);
        this.detailEntity = detailEntity;
    }

    @SuppressLint("ResourceAsColor") @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ShareHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare, null);
            holder = new ShareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getUsername());
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), holder.avatar);
        // A new click listener replaces the old one on each bind, so a recycled row reports its
        // current position rather than the one it was first built for.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Statistics are sent only when a detail entity was passed in; the content id is
                // turned into a string by concatenation.
                if (detailEntity != null)
                    ApiManager.getInstance().sendStatistics(context, null, detailEntity.getContentid() + "", AppConfig.TJs[1]);
                // The listener must be set before a tap, because it is called here without a
                // check.
                listener.onItemClick(selectedId, position);
            }
        });
        return convertView;
    }

    private class ShareHolder {
        private TextView title;
        private ThumbnailView avatar;

        ShareHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.adp_gvsharetv);
            avatar = (ThumbnailView) convertView.findViewById(R.id.adp_gvshareiv);
        }
    }

    public void setOnItemActionListener(ItemClickListener callback) {
        this.listener = callback;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
