/*
 * Fills the grid in this layout with recommended items, each cell showing a title and a thumbnail
 * loaded through the shared ImageLoader. A tap opens the detail screen with the tapped position
 * and the whole list, then finishes the hosting activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The last page of a gallery: the recommended items in a grid; a tap opens one.
 */
public class CommendPicsView extends LinearLayout {

    public CommendPicsView(Context context) {
        super(context);
    }

    public CommendPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** siteId is given to items that have none. */
    public void setData(final List<NewItem> commends, final Activity activity, String siteId) {
        // This changes the caller's own items: any item with a null site id takes siteId, so every
        // item opened from here has one.
        for (NewItem item : commends) {
            if (item.getSiteid() == null) {
                item.setSiteid(siteId);
            }
        }
        // The grid is looked up among this view's own children, so the layout holding
        // commendspics_grid must already be inflated into this view before setData runs.
        GridView gridView = (GridView) findViewById(R.id.commendspics_grid);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return commends.size();
            }

            @Override
            public Object getItem(int position) {
                return commends.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when there is no view to reuse; a recycled view gets its
                // title and thumbnail overwritten below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.readme_video_news_item, parent, false);
                }
                NewItem item = commends.get(position);
                ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
                ImageLoader.getInstance().displayImage(item.getThumb(),
                        (ImageView) convertView.findViewById(R.id.news_thumb), ImageOptionsUtils.getListOptions(8));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is passed together with the whole list, not just the one
                // item. The activity is then finished, so backing out of the detail screen does
                // not return here.
                ActivityUtils.startNewsDetailActivity(activity, position, commends);
                activity.finish();
            }
        });
    }
}
