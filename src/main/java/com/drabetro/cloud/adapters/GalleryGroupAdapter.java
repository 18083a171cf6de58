/*
 * Renders one row per gallery group, with the group's thumbnail, a title that carries its image
 * count, and a forward-arrow icon. Row views are reused through a holder stored as the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class GalleryGroupAdapter extends BaseListAdapter<VideoUploadActivity.GalleryGroup> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A holder is created only for newly inflated rows and read back from the tag on reuse, so
        // each view keeps references to its own children.
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new GroupHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            holder.icon = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        BgTool.setTextBgIcon(context, holder.icon, R.string.txicon_next_dark, R.color.color_999999);
        // The title is the name, then the image count wrapped by two string resources; a group
        // "Camera" with 12 images shows "Camera", the left text, "12" and the right text.
        holder.title.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getImages().size() + context.getString(R.string.gallery_submit_right));

        // A group without a thumbnail gets the default drawable, so a recycled row does not keep
        // another group's bitmap.
        if (items.get(position).getThumbnail() != null) {
            holder.image.setImageBitmap(items.get(position).getThumbnail());
        } else {
            holder.image.setImageResource(R.drawable.loading_more_default_bg);
        }

        return convertView;
    }

    private class GroupHolder {
        private ImageView image;
        private TextView title;
        private TextView icon;
    }

}
