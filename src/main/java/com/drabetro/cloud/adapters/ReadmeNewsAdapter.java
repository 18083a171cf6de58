/*
 * Renders sections of a readme feed in two row kinds, chosen per entity by its type. Entities of
 * type "circle" become a ReadmeScrollView bound to the entity and the read-id list. Every other
 * entity becomes a titled block holding a two-column grid fed by a new ReadmeGridNewsAdapter over
 * the entity's lists. The block's "more" area opens LinkActivity when the entity is enabled and
 * has a link; otherwise it opens ReadmeVideoNewsActvity with the menu ids, content id, title and
 * read-id list. setReadState supplies the read ids and menu id that are passed on to the scroll
 * views and nested grids.
 */
package com.drabetro.cloud.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.GridLayoutUtils;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;

public class ReadmeNewsAdapter extends BaseListAdapter<ReadmeNewsItemEntity> {

    private ArrayList<String> readIds;
    private int menuId;

    public void setReadState(ArrayList<String> readIdList, int menu_id) {
        readIds = readIdList;
        menuId = menu_id;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ReadmeNewsItemEntity itemEntity = items.get(position);
        // Comparing from the literal side means a null type simply takes the block branch.
        if ("circle".equals(itemEntity.getType())) {
            // Only a recycled ReadmeScrollView is reused here; a recycled block row is replaced,
            // and layout params are set only when the view is new.
            if (convertView == null || !(convertView instanceof ReadmeScrollView)) {
                convertView = new ReadmeScrollView(context);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
            }
            ((ReadmeScrollView) convertView).bindData(itemEntity, readIds);

        } else {
            ReadmeVideoNewsViewHolder videoNewsViewHolder = null;
            // A recycled ReadmeScrollView carries no holder of this type, so it fails this test
            // and a block layout is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ReadmeVideoNewsViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
                videoNewsViewHolder = new ReadmeVideoNewsViewHolder(convertView);
                convertView.setTag(videoNewsViewHolder);
            } else {
                videoNewsViewHolder = (ReadmeVideoNewsViewHolder) convertView.getTag();
            }
            // The divider takes the current theme color on every bind rather than once at
            // inflation.
            videoNewsViewHolder.lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
            videoNewsViewHolder.titleView.setText(itemEntity.getPart_name());
            videoNewsViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Both conditions must hold, e.g. status "enable" with an empty link still
                    // opens the video news screen.
                    if ("enable".equals(itemEntity.getStatus()) && !StringUtils.isEmpty(itemEntity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", itemEntity.getPart_name());
                        intent.putExtra("url", itemEntity.getLink());
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", itemEntity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", itemEntity.getContent_id());
                        intent.putExtra("title", itemEntity.getPart_name());
                        intent.putStringArrayListExtra("readIdList",readIds);
                    }
                    context.startActivity(intent);
                }
            });
            // A new grid adapter is built on each bind, so a recycled row always shows this
            // entity's items; it gets the same readIds list, so taps in the grid add to the list
            // this adapter holds.
            ReadmeGridNewsAdapter readmeVideoNewsAdapter = new ReadmeGridNewsAdapter(context);
            readmeVideoNewsAdapter.setReadState(readIds,menuId);
            videoNewsViewHolder.gridView.setAdapter(readmeVideoNewsAdapter);
            // setItems also hands over the context the grid cells inflate with; a null list from
            // getLists leaves the grid empty.
            readmeVideoNewsAdapter.setItems(context, itemEntity.getLists());
            int spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            GridLayoutUtils gridLayoutUtils = new GridLayoutUtils();
            // Lays out the grid as two columns with DIMEN_10DP spacing, once the grid already has
            // its adapter and items.
            gridLayoutUtils.layoutGridView(videoNewsViewHolder.gridView, 2, spaceWidth);
        }

        return convertView;
    }

    /**
     * Caches the block row's views, looked up once when the layout is inflated.
     */
    class ReadmeVideoNewsViewHolder {
        public TextView titleView;
        public View moreLayout;
        public GridView gridView;
        public View lineView;

        public ReadmeVideoNewsViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.title);
            moreLayout = itemView.findViewById(R.id.more_layout);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
