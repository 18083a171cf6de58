/*
 * Backs the article pop-up menu, where each entry is a label with an icon decoded from a drawable
 * resource. When no list is supplied, it builds a default menu whose entries depend on whether
 * commenting is allowed and whether the page is an article. updateCollectItem then relabels the
 * second entry in place to match the collect state.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

public class PopArticleAdapter extends BaseListAdapter<PopArticleItemEntity> {

    private boolean canComment;
    private boolean isArticle;

    /**
     * context must be an Activity, because it is cast for the comment check.
     */
    public PopArticleAdapter(Context context, List<PopArticleItemEntity> items, boolean isArticle) {
        // Both flags are set before buildItems runs, because buildItems reads them to choose
        // entries.
        this.isArticle = isArticle;
        canComment = ActivityUtils.isCanComment((Activity) context);
        if (items == null) {
            setItems(context, this.buildItems(context));
        } else {
            setItems(context, items);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        PopItemHolder holder;
        if (convertView == null) {
            holder = new PopItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ppw_comment_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        } else {
            holder = (PopItemHolder) convertView.getTag();
        }
        holder.name.setText(items.get(position).getName());
        // The value from getId is used as the drawable resource decoded into a bitmap each time
        // the row is bound.
        holder.icon.setImageBitmap(
                BitmapFactory.decodeResource(context.getResources(), items.get(position).getId()));

        return convertView;
    }

    public void updateCollectItem(boolean isCollect) {
        // Index 1 holds the collect entry in the default menu whatever the flags are, so a
        // supplied list must also keep collect at that index.
        if (isCollect) {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
        } else {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        }
        notifyDataSetChanged();
    }

    class PopItemHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * With commenting allowed the menu has six entries: like, collect, share, comment, text size
     * or download, and screen light. Without it, share and comment are left out, leaving four.
     */
    private List<PopArticleItemEntity> buildItems(Context context) {
        List<PopArticleItemEntity> POPArticleItems = new ArrayList<PopArticleItemEntity>();
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));

        
        if(canComment){
        	POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
        	POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
        }
        
        if (isArticle) {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
        } else {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
        }
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));

        return POPArticleItems;
    }

}
