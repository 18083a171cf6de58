/*
 * Works like the plain picker rows, showing local image paths with a select toggle and mask, but
 * adds a fixed left margin on each thumbnail and a grey row background. setData copies the path
 * list and keeps the caller's selected list by reference. getItemView sizes newly inflated rows
 * once, then binds the image, select icon and mask from that selected list. Tapping the toggle
 * passes the position to the listener and redraws every row.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PicSelectMarginAdapter extends BaseListAdapter<String> {

    private PicItemFragment.OnPicSelectListener selectListener;
    private List<String> selectedItems;

    /**
     * Display options come from the shared helper instead of being built locally.
     */
    private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

    /**
     * Cached thumbnail width in pixels. 0 means it has not been computed yet.
     */
    private int imageSize;
    /**
     * Cached margin in pixels, read once from the dimension resource. It is reused both for sizing
     * and for the left margins.
     */
    private float margin;

    public PicSelectMarginAdapter() {
    }

    public void setData(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnPicSelectListener onItemSelectLinstener) {
        context = mContext;
        if (list != null) {
            items = new ArrayList<String>(list);
            selectListener = onItemSelectLinstener;
            selectedItems = selects;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        PicViewHolder holder;
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);

            // This must run before the imageSize step, which subtracts four margins from the
            // screen width and divides by three.
            if (margin == 0) {
                margin = context.getResources().getDimension(R.dimen.DIMEN_10PX);
            }

            if (imageSize == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int screenWidth = display.getWidth();
                // For example, a 720 px screen with a 10 px margin gives (720 - 40) / 3 = 226.67,
                // truncated to 226.
                imageSize = (int) ((screenWidth - 4 * margin) / 3);
            }
            // Only the width and left margin are set, so the height comes from the layout.
            // Recycled rows keep these values.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = imageSize;
            params.leftMargin = (int) margin;
            holder.imageView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            bgparams.width = imageSize;
            bgparams.leftMargin = (int) margin;
            holder.maskView.setLayoutParams(bgparams);

        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // Applied on every bind, not only when the row is inflated.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
        imageLoader.displayImage("file://" + items.get(position), holder.imageView, displayOptions);
        // Requires selectedItems to have been set through setData. Both branches set the icon and
        // mask, so a recycled row never keeps stale marks.
        if (selectedItems.contains(items.get(position))) {
            holder.selectView.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }
        // index is captured per bind so the listener gets this row's current position. The redraw
        // afterwards refreshes every mark.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onItemSelect(index);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class PicViewHolder {
        private ImageView imageView;
        private ImageView selectView;
        private View maskView;
    }

}
