/*
 * Pager adapter for a looping image carousel that builds size + 2 ImageViews from a list of items.
 * The first view repeats the last image and the last view repeats the first image. Each view's
 * click reports the index of the real image to the registered OnImageClickListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends PagerAdapter {
	/**
	 * addImages appends to this list, so clearViews must be called before loading a new set or the
	 * pages accumulate.
	 */
	private List<View> views = new ArrayList<View>();
	// 图片点击监听
	private OnImageClickListener listener;
	private Context context;

	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	public ImgAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	public void clearViews() {
		if (views != null && views.size() != 0) {
			views.clear();
		}
	}

	public void addImages(List<IntegarlViewPagerItem> imgList) {
		// With 3 images, i runs 0..4 and nowPosition becomes 2, 0, 1, 2, 0. The list must not be
		// empty, because i = 0 reads index size - 1.
		for (int i = 0; i < imgList.size() + 2; i++) {
			int nowPosition = i - 1;
			if(i==0){
				nowPosition=imgList.size()-1;
			}else if(i==imgList.size()+1){
				nowPosition=0;
			}
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			AppImageUtils.setNewsItemImage(context, imgList.get(nowPosition).getThumb_url(), imageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
			// A final copy captured by the listener, so each wrap-around view reports the real
			// image it shows.
			final int position = nowPosition;
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(position);
					}
				}
				
			});
			views.add(imageView);
		}
	}
	
	public void setOnImageClickListener(OnImageClickListener listener){
		this.listener=listener;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are created once in addImages; this adds the stored view, and destroyItem removes
		// the same instance.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = views.get(position);
		((ViewPager) container).removeView(view);
	}
}
