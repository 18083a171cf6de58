/*
 * Shows a title above a row of items that scrolls sideways. bindData fills the row from an entity
 * and replaces any earlier items. Each news item gets an inflated view two fifths of the screen
 * wide, with its image loaded through ImageLoader and its title greyed if it is already read. The
 * readIds list is shared with the caller: taps add to it, so a later bind with the same list shows
 * those items as read. A tap opens the detail screen with the item's position and the whole list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.helper.ReadStateUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A "circle" part of the media tab: its title and its items in a row that scrolls sideways. A
 * tap marks the item read and opens it.
 */
public class ReadmeScrollView extends LinearLayout {

    private final TextView titleView;
    private final LinearLayout itemsLayout;

    public ReadmeScrollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        // The same 10dp, in pixels, on every side of the title.
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(getResources().getColor(R.color.color_262626));
        addView(titleView);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(HORIZONTAL);
        scrollView.addView(itemsLayout);
        addView(scrollView);
    }

    public void bindData(ReadmeNewsItemEntity entity, final ArrayList<String> readIds) {
        titleView.setText(entity.getPart_name());
        // Clears the previous binding so the same view can be bound again.
        itemsLayout.removeAllViews();
        // A null list gives an empty row while the title is still set.
        final List<NewItem> items = entity.getLists() == null ? new ArrayList<NewItem>() : entity.getLists();
        int space = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // E.g. a 1080px screen gives 432px items, so two full items and part of a third fit on
        // screen.
        int width = getResources().getDisplayMetrics().widthPixels * 2 / 5;
        for (int i = 0; i < items.size(); i++) {
            final NewItem item = items.get(i);
            final int position = i;
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.readme_video_news_item, itemsLayout, false);
            ImageView thumbView = (ImageView) itemView.findViewById(R.id.news_thumb);
            final TextView itemTitle = (TextView) itemView.findViewById(R.id.title);
            itemTitle.setText(item.getTitle());
            // Read state comes from ReadStateUtils with the caller's id list, and read titles are
            // grey.
            itemTitle.setTextColor(getResources().getColor(ReadStateUtils.isRead(item.getContentid(), readIds)
                    ? R.color.color_999999 : R.color.color_1e1e1e));
            ImageLoader.getInstance().displayImage(item.getThumb(), thumbView, ImageOptionsUtils.getListOptions(8));
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            // Only a left margin, so there is a gap before every item, including the first, and
            // none after the last.
            params.leftMargin = space;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greys the title straight away, without waiting for a rebind.
                    itemTitle.setTextColor(getResources().getColor(R.color.color_999999));
                    // With null readIds nothing is recorded; the contains check keeps each id in
                    // the list only once.
                    if (readIds != null && !readIds.contains(item.getContentid())) {
                        readIds.add(item.getContentid());
                    }
                    // Passes the tapped item's index together with the whole list, not just the
                    // one item.
                    ActivityUtils.startNewsDetailActivity(getContext(), position, items);
                }
            });
            itemsLayout.addView(itemView, params);
        }
    }
}
