/*
 * Shows local image paths as rows, each a square thumbnail with a select toggle and a mask
 * overlay. setData copies the path list, keeps the caller's selected-path list by reference and
 * stores the listener. getItemView then draws each row against that selected list. Tapping a row's
 * toggle reports its position to the listener and redraws every row, so the marks follow whatever
 * the selected list currently holds.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PicSelectAdapter extends BaseListAdapter<String> {

    /**
     * Receives the tapped position. It may be null, in which case a tap only triggers a redraw.
     */
    private PicItemFragment.OnPicSelectListener selectListener;
    /**
     * Kept as the caller's own list rather than a copy, so outside changes show on the next
     * redraw. It must be non-null before any row is drawn, since getItemView calls contains on it.
     */
    private List<String> selectedItems;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_more_default_bg)
            .showImageForEmptyUri(R.drawable.loading_more_default_bg)
            .showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Side length in pixels of each square thumbnail. 0 means it has not been computed yet; once
     * worked out it is reused for later rows.
     */
    private int imageSize;

    public PicSelectAdapter() {
    }

    /**
     * With a null list only the context is updated. Items, listener and selection keep their
     * earlier values and no redraw happens.
     */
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

            // Three thumbnails and four gaps fill the screen width. At 1080 px wide and a 10 px
            // dimension, (1080 - 40) / 3 = 346.67, truncated to 346.
            if (imageSize == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int screenWidth = display.getWidth();
                imageSize = (int) ((screenWidth - 4 * context.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            // Sizing runs only for newly inflated rows; recycled rows keep the width and height
            // set here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            holder.imageView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            bgparams.height = imageSize;
            bgparams.width = imageSize;
            holder.maskView.setLayoutParams(bgparams);

        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // The paths are local files, so the file scheme is prefixed for the image loader.
        imageLoader.displayImage("file://" + items.get(position), holder.imageView, displayOptions);
        // A selected path shows the selected icon and the mask, and any other path resets both.
        // This also clears marks left on a recycled row.
        if (selectedItems.contains(items.get(position))) {
            holder.selectView.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);

        }
        // index is captured per bind, so a recycled row reports the position it currently shows.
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
