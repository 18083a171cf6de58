/*
 * Lists the articles of one publication, each row showing a thumbnail loaded through the image
 * loader and a title. Tapping a row's layout opens WeChatActivity for that article's content id.
 * Image options are built once in the constructor and shared by every row.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeChatActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 微刊内容列表的适配器
 */
public class WeChatInAdapter extends BaseListAdapter<TwoWeiCommonEntity> {

    /**
     * Used in this class only to inflate rows.
     */
    private Context context2;
    private DisplayImageOptions displayOptions;

    public WeChatInAdapter(Context context, List<TwoWeiCommonEntity> list) {
        this.context2 = context;
        setItems(context, list);
        // Loading and empty-URI cases show the same placeholder and failures show a separate
        // image; images are cached in memory and on disk, decoded as RGB_565 at two bytes per
        // pixel, and the view is not cleared before a new load.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri
                (R.drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).cacheOnDisc
                (true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams
                (true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        WeChatInHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context2, R.layout.item_wechat_in, null);
            holder = new WeChatInHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.wechat_in_layout);
            convertView.setTag(holder);
        } else {
            holder = (WeChatInHolder) convertView.getTag();
        }
        TwoWeiCommonEntity entity = items.get(position);
        imageLoader.displayImage(entity.getThumb(), holder.iconView, displayOptions);
        holder.titleView.setText(entity.getTitle());
        // A new listener with the current position is attached on each bind, so a recycled row
        // opens the entry it now shows.
        holder.layoutView.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    static class WeChatInHolder {
        ImageView iconView;
        TextView titleView;
        LinearLayout layoutView;
    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The entry is looked up by position at click time, so it reads whatever items holds
            // at that moment.
            TwoWeiCommonEntity item = items.get(position);
            // Only the row layout's id leads anywhere; any other view id does nothing.
            switch (view.getId()) {
                case R.id.wechat_in_layout:
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    intent.putExtra("contentid", item.getContentid());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }
}
