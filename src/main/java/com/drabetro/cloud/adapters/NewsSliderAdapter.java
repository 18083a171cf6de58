/*
 * Pager adapter for a looping slider over ImageViews supplied by the caller. With more than one
 * slide, position 0 shows the last slide, position size + 1 shows the first slide, and position p
 * otherwise shows slide p - 1. With one slide, position maps directly. Images are loaded through
 * ImageLoader with list option 4 each time a page is instantiated.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsSliderAdapter extends PagerAdapter {

	private List<ImageView> pageViews;
	private List<SlideNewItem> sliderData;
	protected ImageLoader imageLoader;

	public NewsSliderAdapter(List<ImageView> pageViews, List<SlideNewItem> mSliderData, ImageLoader imageLoader) {

		this.pageViews = pageViews;
		this.sliderData = mSliderData;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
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
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container).removeView(pageViews.get(position % pageViews.size()));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final ImageView image = pageViews.get(position);
		// With one slide, only position 0 is a valid index into sliderData.
		if (sliderData.size() == 1) {
			imageLoader.displayImage(sliderData.get(position).getThumb(), image, ImageOptionsUtils.getListOptions(4));
		} else {
			// For 3 slides and 5 views, positions 0..4 show slides 2, 0, 1, 2, 0.
			if (position == 0) {
				imageLoader.displayImage(sliderData.get(sliderData.size() - 1).getThumb(), image, ImageOptionsUtils.getListOptions(4));
			} else if (position == sliderData.size() + 1) {
				imageLoader.displayImage(sliderData.get(0).getThumb(),image, ImageOptionsUtils.getListOptions(4));
			} else {
				imageLoader.displayImage(sliderData.get(position - 1).getThumb(), image, ImageOptionsUtils.getListOptions(4));
			}
		}
		((ViewPager) container).addView(image);
		return image;
	}

}
