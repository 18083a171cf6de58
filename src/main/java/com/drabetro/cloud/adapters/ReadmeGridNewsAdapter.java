/*
 * Renders news items as grid cells sized for two columns, each with a 16:9 thumbnail and a title
 * whose color shows whether the item's content id is in the shared read-id list. Tapping a cell
 * greys its title at once, adds the id to that list, saves the list through ReadStateUtils under
 * the menu id, and opens the detail screen with the whole item list and the tapped position.
 * setReadState has to be called before cells are tapped, because the click handler reads readIds
 * directly.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStateUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReadmeGridNewsAdapter extends BaseListAdapter<NewItem> {

    /**
     * One column's width in pixels, computed once in the constructor and applied to every cell.
     */
    private int itemWidth;//Item width
    /**
     * The caller's list is kept by reference and added to in place on clicks, so the caller and
     * other adapters sharing it see the new ids.
     */
    private ArrayList<String> readIds;
    private int menuId;

    public ReadmeGridNewsAdapter(Context mContext) {
        this.context = mContext;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Half of the screen width left after the DIMEN_30DP margin, e.g. a 1080 px screen with a
        // 90 px margin gives (1080 - 90) / 2 = 495 px; integer division drops any odd pixel.
        itemWidth = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
    }

    public void setReadState(ArrayList<String> readIdList, int menu_id) {
        readIds = readIdList;
        menuId = menu_id;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ReadmeNewsItemViewHolder videoNewsItemViewHolder = null;
        // Reads the list directly, so unlike getItem a position past the end throws here.
        final NewItem newItem = items.get(position);
        // A recycled view is reused only if its tag is this holder type; any other view is
        // replaced by a newly inflated cell.
        if (convertView == null || !(convertView.getTag() instanceof ReadmeNewsItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, null);
            videoNewsItemViewHolder = new ReadmeNewsItemViewHolder(convertView);
            convertView.setTag(videoNewsItemViewHolder);
        } else {
            videoNewsItemViewHolder = (ReadmeNewsItemViewHolder) convertView.getTag();
        }

        videoNewsItemViewHolder.titleView.setText(newItem.getTitle());
        if (ReadStateUtils.isRead(newItem.getContentid(), readIds))
            videoNewsItemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_999999));
        else
            videoNewsItemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        ImageLoader.getInstance().displayImage(newItem.getThumb(), videoNewsItemViewHolder.thumbView, ImageOptionsUtils.getListOptions(8));
        // The cell width is forced to itemWidth on every bind, so recycled cells also take the
        // two-column size.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        // The height is 9/16 of the column width, multiplying first to keep precision, e.g. 495 *
        // 9 / 16 = 4455 / 16 = 278 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (itemWidth * 9) / 16);
        videoNewsItemViewHolder.thumbView.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to fill the 16:9 box whatever its own aspect.
        videoNewsItemViewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Final copy so the click listener below can capture the holder.
        final ReadmeNewsItemViewHolder viewHolder = videoNewsItemViewHolder;
        ((View) videoNewsItemViewHolder.thumbView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_999999));
                // The contains check keeps the list free of duplicates and skips saving when
                // nothing changed.
                if (!readIds.contains(newItem.getContentid())) {
                    readIds.add(newItem.getContentid());
                    ReadStateUtils.saveReadIds(context, readIds, menuId);
                }
                ActivityUtils.startNewsDetailActivity(context, position, items);
            }
        });

        return convertView;
    }

    class ReadmeNewsItemViewHolder {

        public ImageView thumbView;
        public TextView titleView;

        public ReadmeNewsItemViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.news_thumb);
            titleView = (TextView) view.findViewById(R.id.title);

        }
    }

}
