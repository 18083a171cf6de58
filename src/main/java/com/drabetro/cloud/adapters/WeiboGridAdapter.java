/*
 * Lays out the pictures of one post. Several pictures go in a three-column grid of fixed-height
 * cells, while a single picture gets one column sized to the image. The GridView passed to the
 * constructor is resized directly while rows are bound. When a single picture's size is unknown,
 * it is computed once the bitmap loads and stored on the entry so later binds reuse it. Tapping a
 * picture opens PicPreviewActivity with every full-size URL and the tapped index.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：WeiboGridAdapter
 * 描述：微博列表里嵌套的gridView的adapter
 */
public class WeiboGridAdapter extends BaseListAdapter<TwoWeiCommonEntity> {

    private int itemHeight; // item的高度
    private int itemSpacing; //item的空隙
    private int maxImageHeight; // 最大的图片的高度
    private int columnWidth; // 屏幕宽度减去边距后的可用宽度
    private GridView gridView;
    /**
     * 预览原图的列表 和缩略图的集合
     */
    private ArrayList<String> photoUrls;
    private ArrayList<String> thumbUrls;
    private Intent shareIntent;

    public WeiboGridAdapter(Context context, List<TwoWeiCommonEntity> list, GridView gridView) {
        setItems(context, list);
        this.gridView = gridView;
        // All sizes are pixel dimension resources; columnWidth, the screen width minus DIMEN_50PX,
        // is the width a 360 px wide source is scaled to.
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_222PX);
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6PX);
        maxImageHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_300PX);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        columnWidth = display.getWidth() - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // Both URL lists are rebuilt from all items on each bind, and the click handler reads
        // photoUrls when tapped, so it gets the list from the latest bind.
        thumbUrls = new ArrayList<>();
        photoUrls = new ArrayList<>();
        final View mView;
        final GridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_gridview_item, null);
            holder = new GridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        for (int i = 0; i < items.size(); i++) {
            thumbUrls.add(items.get(i).getThumb());
            photoUrls.add(items.get(i).getUrl());
        }
        // holder and mView are final so the load callback and the click listener can reach this
        // row's views.
        mView = convertView;

        // The /wap180/ path segment in the thumbnail URL is swapped for /wap360/ before loading.
        imageLoader.displayImage(items.get(position).getThumb().replace
                        ("/wap180/", "/wap360/"), holder.imageView,
                ImageOptionsUtils.getListOptions(4),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Only a single image whose size is still unknown is sized from the
                        // loaded bitmap; grids of several images keep their fixed cells.
                        if (items.size() == 1 &&
                                (items.get(0).getImage_height() == -1 ||
                                items.get(0).getImage_width() == -1)) {
                            // Example with columnWidth 1000 and maxImageHeight 300: a 360x540
                            // bitmap scales to 1000x1500, wScale 0.2 is below hScale 1.0, so the
                            // height clamps to 300 and the width becomes 360 * 300 / 540 = 200.
                            int h = loadedImage.getHeight(), w = loadedImage.getWidth();
                            float scale = (float) columnWidth / 360;
                            int width = (int) (w * scale);
                            int height = (int) (h * scale);

                            float wScale = (float) maxImageHeight / height;
                            float hScale = (float) columnWidth / width;
                            if (wScale < hScale) {
                                height = height > maxImageHeight ? maxImageHeight : height;
                                //这里需要重新计算宽度，因为wap180同比例缩放为wap360后，有些图片已经大于360
                                float v = (float) height / loadedImage.getHeight();
                                width = (int) (w * v);
                            }

                            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                            lp.width = width;
                            lp.height = height;

                            // Storing the size on the entry sends later binds to the known-size
                            // branch instead of waiting for another load.
                            items.get(0).setImage_height(height);
                            items.get(0).setImage_width(width);

                            holder.imageView.setLayoutParams(lp);
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The cell takes the picture's width, and the grid becomes a single
                            // left-aligned column that wraps its content.
                            setItemLayoutParams(mView, width,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            setGridLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity
                                    .LEFT, 1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // Any count other than one uses the fixed three-column grid with cells stretched to the
        // column width.
        if (items.size() != 1) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adjustGridHeight();
            setItemLayoutParams(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int imageHeight = items.get(0).getImage_height(), imageWidth = items.get(0)
                    .getImage_width();

            // A value of -1 in either dimension means the size is not known yet, so the cell spans
            // columnWidth until the load callback resizes it.
            if (imageHeight == -1 || imageWidth == -1) {
                setItemLayoutParams(mView, columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // With a stored size, the image, cell and grid height are set at once, so no
                // resize is needed after loading.
                ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                lp.width = imageWidth;
                lp.height = imageHeight;
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                setItemLayoutParams(mView, imageWidth, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                setGridLayoutParams(imageHeight, Gravity.LEFT, 1);
            }
        }
        // 预览微博图片
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The context is cast to Activity for the transition call, so the adapter needs an
                // Activity context; that call runs before startActivity.
                shareIntent = new Intent(context, PicPreviewActivity.class);
                shareIntent.putStringArrayListExtra("photoList", photoUrls);
                shareIntent.putExtra("index", position);
                AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                context.startActivity(shareIntent);

            }
        });
        return convertView;
    }

    private void setItemLayoutParams(View v, int width, int height) {
        // A freshly inflated row has no layout params because it has no parent, so new AbsListView
        // params are created; a recycled row's params are cast and reused.
        AbsListView.LayoutParams lp = v.getLayoutParams() == null ? new AbsListView.LayoutParams(width, height) :
                (AbsListView.LayoutParams) v.getLayoutParams();
        lp.width = width;
        lp.height = height;
        v.setLayoutParams(lp);
    }

    /**
     * Changes the shared GridView, not the row, so any bind can reset the whole grid's height,
     * column count and gravity.
     */
    private void setGridLayoutParams(int height, int gravity, int columnCount) {
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        lp.height = height;
        gridView.setLayoutParams(lp);
        // 设置列数
        gridView.setNumColumns(columnCount);
        // 设置对齐方式
        gridView.setGravity(gravity);
    }

    /**
     * 动态调整gridview的高度
     */
    public void adjustGridHeight() {
        // Example: 5 pictures give ceil(5 / 3) = 2 rows and a height of 2 * itemHeight + 4 *
        // itemSpacing.
        int lines = (int) Math.ceil(items.size() / 3.0f);
        int height = itemHeight * lines + itemSpacing * (lines + 2);
        setGridLayoutParams(height, Gravity.CENTER, 3);
    }

    private class GridHolder {
        /**
         * 显示图片
         */
        private ImageView imageView;

        private GridHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.weibo_gridview_item_image);
        }
    }
}
