/*
 * Shows video thumbnails for upload in square cells and marks each video that also appears in a
 * separately held selection list. The side of a cell is computed once from the screen width and
 * reused for every later row. Whether a row is selected is found on each bind by comparing file
 * paths, so the selection list must be non-null before the first row is drawn. bindData replaces
 * the rows and the selection together, while setSelectList swaps only the selection and redraws.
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

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于视频投稿的界面显示
 */
public class VideoSelectAdapter extends BaseListAdapter<VideoUploadActivity.VideoEntity> {

    /**
     * 视频项目的宽度、高度
     */
    private int itemSize;
    /**
     * 已选择的视频集合
     */
    private ArrayList<VideoUploadActivity.VideoEntity> selectList;

    /**
     * 设置已选择的视频集合
     *
     * @param selectList 已选择的视频
     */
    public void setSelectList(ArrayList<VideoUploadActivity.VideoEntity> selectList) {
        // The selection is held by reference, so changes the caller makes to it later show up
        // whenever rows are next bound.
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    public void bindData(Context mContext, List<VideoUploadActivity.VideoEntity> list,
            ArrayList<VideoUploadActivity.VideoEntity> mSelectList) {
        context = mContext;
        // A null list changes nothing except the context: the rows and selection stay as they were
        // and no redraw is requested.
        if (list != null) {
            // Rows are copied into a new ArrayList, so later changes to the caller's list do not
            // reach the adapter.
            items = new ArrayList<VideoUploadActivity.VideoEntity>(list);
            selectList = mSelectList;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        if (convertView == null) {
            holder = new PictureHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            // itemSize stays zero until the first row is inflated, so the display is measured only
            // once.
            if (itemSize == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // For example, a 1080 px wide screen with a 10 px dimension gives (1080 - 40) / 3
                // = 346.67, truncated to 346 px per side.
                int screenWidth = display.getWidth();
                // 屏幕宽度减去4个间距后三等分
                itemSize = (int) ((screenWidth - 4 * context.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            // The image and the mask get the same square size so the mask covers the thumbnail
            // exactly; both casts require the views to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            holder.imageView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            bgparams.height = itemSize;
            bgparams.width = itemSize;
            holder.maskView.setLayoutParams(bgparams);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        VideoUploadActivity.VideoEntity video = items.get(position);
        boolean isHave = false;
        // 控制勾勾和蒙版是否显示，对比路径判断是否已选择
        int count = selectList.size();
        // A linear scan that stops at the first matching path; a match shows the checked icon and
        // makes the mask visible.
        for (int i = 0; i < count; i++) {
            if (video.getPath().equals(selectList.get(i).getPath())) {
                isHave = true;
                break;
            }
        }
        if (isHave) {
            holder.selectView.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }

        // 加载视频的缩略图图片
        if (items.get(position).getBitmap() != null) {
            // Both branches set an image, so a recycled cell never keeps the previous video's
            // thumbnail; a missing bitmap shows a placeholder.
            holder.imageView.setImageBitmap(items.get(position).getBitmap());
        } else {
            holder.imageView.setImageResource(R.drawable.loading_more_default_bg);
        }

        return convertView;
    }

    private class PictureHolder {

        /**
         * 图片
         */
        private ImageView imageView;
        /**
         * 选择按钮
         */
        private ImageView selectView;
        /**
         * 蒙版
         */
        private View maskView;
    }
}
