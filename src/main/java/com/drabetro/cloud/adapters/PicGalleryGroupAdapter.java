/*
 * Lists groups of gallery images. Each row shows the group's first image as a thumbnail, a
 * next-arrow icon, and a title built from the group name and its image count set between two
 * string resources. Rows keep their child views in a holder tag, so a recycled row skips repeated
 * lookups.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PicGalleryGroupAdapter extends BaseListAdapter<PicGalleryActivity.ImageGroup> {

    /**
     * The display options are fetched once per adapter and shared by every row.
     */
    private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        GalleryGroupHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new GalleryGroupHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            holder.icon = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (GalleryGroupHolder) convertView.getTag();
        }

        //显示图标
        BgTool.setTextBgIcon(context, holder.icon, R.string.txicon_next_dark, R.color.color_999999);
        imageLoader.displayImage("file://" + items.get(position).getFirstImagePath(), holder.image, displayOptions);
        // getImages().size() supplies the count placed between the left and right wrapper strings.
        holder.title.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getImages().size()
                + context.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private class GalleryGroupHolder {
        private ImageView image;
        private TextView title;
        private TextView icon;

    }

}
