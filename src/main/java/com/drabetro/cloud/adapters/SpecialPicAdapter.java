/*
 * Pager for special-topic slides. It uses ImageViews supplied by the caller and loads each slide's
 * thumb into its view when the page is instantiated. With more than one slide, the page views are
 * laid out two more than the slides: page 0 shows the last slide, page n+1 shows the first, and
 * each page in between shows slide position-1. A single slide is loaded at its own position.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialPicAdapter extends PagerAdapter {
    private List<ImageView> pageViews;
    private List<SpecialSlideEntity> sliderData;
    protected ImageLoader imageLoader;


    public SpecialPicAdapter(List<ImageView> mPageViews,List<SpecialSlideEntity> mSliderData, ImageLoader imageLoader) {
        this.pageViews = mPageViews;
        this.imageLoader = imageLoader;
        sliderData=mSliderData;
    }

    @Override
    public int getCount() {
        // The count comes from the page views, not from the slide data, so the caller sizes the
        // two lists to match.
        return pageViews.size();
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position % pageViews.size()));
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ImageView image = pageViews.get(position);
        // One slide: the page index is used directly as the slide index.
        if(sliderData.size() == 1) {
            imageLoader.displayImage(sliderData.get(position).getThumb(), image,
                    ImageOptionsUtils.getListOptions(4));
        }
        else if(position == 0) {
            // Leading copy: page 0 shows the last slide.
            imageLoader.displayImage(sliderData.get(sliderData.size() - 1).getThumb(), image,
                    ImageOptionsUtils.getListOptions(4));
        }
        else if(position == sliderData.size() + 1) {
            // Trailing copy: with 3 slides, page 4 shows slide 0.
            imageLoader.displayImage(sliderData.get(0).getThumb(), image,
                    ImageOptionsUtils.getListOptions(4));
        }
        else {
            // Middle pages are shifted by one, for example page 2 shows slide 1.
            imageLoader.displayImage(sliderData.get(position - 1).getThumb(), image,
                    ImageOptionsUtils.getListOptions(4));
        }

        ((ViewPager) view).addView(image);
        return image;
    }
}
