/*
 * Pager for the startup slides, built from three fixed drawable resources. The constructor creates
 * one stretched ImageView per resource, decoded as RGB_565. It wires clicks to the listener unless
 * AppConfig.disableSlideClick is set. Pages are then only attached and detached, never recreated.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.fszx.R;
import com.drabetro.cloud.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StartSlideAdapter extends PagerAdapter {
    private Context context;

    /**
     * One page per entry, so adding a resource adds a slide.
     */
    private int[] slideResources = {R.drawable.slide_one, R.drawable.slide_two,
            R.drawable.slide_three};

    private List<ImageView> imageViews;

    private OnImageClickListener listener;

    public StartSlideAdapter(Context context) {
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < slideResources.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The flag is checked only at construction. Changing it later does not add or remove
            // click handlers.
            if (!AppConfig.disableSlideClick) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setOnImageClickListener may be
                        // called after construction.
                        if (listener != null) {
                            listener.onImageViewClick(v);
                        }
                    }
                });
            }
            loadSlideImage(iv, slideResources[i]);
            imageViews.add(iv);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageview = imageViews.get(position);
        ((ViewPager) container).addView(imageview);
        return imageview;
    }

    private void loadSlideImage(ImageView iv, int resourceId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. That halves bitmap memory but
        // drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Purgeable and input-shareable decode options let the system reclaim the pixel data and
        // share the input.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(resourceId), null, opt);
        // Wrapped with the context's resources so density is taken into account.
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
        iv.setImageDrawable(bd);
    }

    /**
     * Callback that receives the clicked slide view.
     */
    public interface OnImageClickListener {
        public void onImageViewClick(View v);
    }

}
