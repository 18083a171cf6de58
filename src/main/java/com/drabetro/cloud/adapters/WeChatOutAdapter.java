/*
 * Lists publication accounts, each row showing the account icon, name and time and a nested list
 * of that account's articles built with WeChatInAdapter. Tapping a row's header opens
 * WeiboPublicIDActivity with the account id, type 1 and the name as title. Rows are recycled, so
 * each bind replaces the header listener and resets the nested list's adapter and visibility.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.GridLayoutUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 微刊号列表的适配器
 */
public class WeChatOutAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    private Context context3;
    private DisplayImageOptions displayOptions;

    public WeChatOutAdapter(Context context, List<TwoWeiEntity.MetaData> mNewItemList) {
        context3 = context;
        // items is the caller's list itself, not a copy, so the caller's changes show once the
        // adapter is notified.
        items = mNewItemList;
        // Both context fields get the same context: context3 is used for inflating and for the
        // nested adapter, and context starts the activity on a header click.
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri
                (R.drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).cacheOnDisc
                (true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams
                (true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        WeChatOutHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context3, R.layout.item_wechat_out, null);
            holder = new WeChatOutHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.nameView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_news);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            convertView.setTag(holder);
        } else {
            holder = (WeChatOutHolder) convertView.getTag();
        }
        // Declared final so the header listener below can capture this entry.
        final TwoWeiEntity.MetaData data = items.get(position);
        imageLoader.displayImage(data.getIcon(), holder.iconView, displayOptions);
        // The small picture is the same fixed background on every row and does not depend on the
        // entry.
        holder.pictureView.setBackgroundResource(R.drawable.weichat_small);
        holder.nameView.setText(data.getName());
        holder.timeView.setText(data.getTime());
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 进入微刊号
                Intent intent = new Intent();
                intent.setClass(context, WeiboPublicIDActivity.class);
                intent.putExtra("id", data.getWechatid());
                // The type is the constant 1 for every account opened from this list.
                intent.putExtra("type", 1);
                intent.putExtra("title", data.getName());
                context.startActivity(intent);
            }
        });
        // When the entry has no articles, the nested list is cleared and hidden so a recycled row
        // shows nothing from whatever entry it showed before.
        if (data.getList() != null && data.getList().size() > 0) {
            holder.listView.setVisibility(View.VISIBLE);

            // A fresh nested adapter is built on each bind from this entry's articles, and the
            // height call below runs after it is attached.
            holder.listView.setAdapter(new WeChatInAdapter(context3, data.getList()));
            //动态设置ListView的高度
            GridLayoutUtils.setListViewHeight(holder.listView);
        } else {
            holder.listView.setAdapter(null);
            holder.listView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class WeChatOutHolder {
        ImageView iconView;
        ImageView pictureView;
        TextView nameView;
        TextView timeView;
        ListView listView;
        RelativeLayout titleLayout;
    }
}
