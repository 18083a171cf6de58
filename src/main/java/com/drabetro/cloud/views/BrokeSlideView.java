/*
 * Builds a banner header for a list. initView inflates a layout that starts hidden and sizes its
 * image to the full screen width at a 16:6 ratio, keeping the inflated view in rootView. Callers
 * place rootView as a ListView header or inside a parent layout, then call bindSlide. That call
 * adds or removes the header, loads the banner image, shows or hides the about strip, and makes
 * both the image and the strip open the about screen with the bound item, which is kept in
 * slideEntity for openAbout and getSlideCount.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.broken.NewsBrokeAboutActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.imageloader.BrokeImageLoadListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 互动直播幻灯片视图，直接绑定到某个ListView中去，要获取SliderItem数据， 可调用该对象的getSlideEntity()
 * 
 */

public class BrokeSlideView extends RelativeLayout {
	private LinearLayout aboutLayout;
	private DisplayImageOptions options;
	private View rootView;
	private ImageView banner;
	/**
	 * Holds the last non-null item passed to bindSlide; a later null entity does not clear it.
	 */
	private NewsBrokeSettingItem slideEntity;
	/**
	 * Set in initImageLoader; it is the Intent context in openAbout and the context given to the
	 * image load listener.
	 */
	private Activity activity;
	private ImageLoader imageLoader;

	public BrokeSlideView(Activity activity) {
		super(activity);
		initView(activity);
	}

	private void initView(Activity activity) {
		options = ImageOptionsUtils.getListOptions(4);
		initImageLoader(activity);
		int width = (int) DensityUtil.getWidthInPx(activity);
		// Inflated without a parent, so nothing shows until attachToList, setParentView or
		// bindSlide places rootView somewhere.
		rootView = LayoutInflater.from(activity).inflate(R.layout.view_broke_slide, null);
		rootView.setVisibility(View.GONE);
		banner = (ImageView) rootView.findViewById(R.id.mhome_image);
		aboutLayout = (LinearLayout) rootView.findViewById(R.id.mhome_about);
		aboutLayout.setVisibility(View.GONE);
		// The cast is to RelativeLayout.LayoutParams, so the banner's parent in the layout must be
		// a RelativeLayout. Example: a 1080 px wide screen gives a 1080 by 405 banner, since 1080
		// * 6 / 16 is 405 in integer division.
		LayoutParams params = (LayoutParams) banner.getLayoutParams();
		params.width = width;
		params.height = width * 6 / 16;
		banner.setLayoutParams(params);
	}

	private void initImageLoader(Activity activity) {
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
	}

	/**
	 * 绑定到某个ListView中
	 */
	public void attachToList(ListView lv) {
		// Adds the header without checking; bindSlide adds it only when the list has no headers at
		// all, which keeps a second copy off the list after this call.
		lv.addHeaderView(rootView);
	}

	public void setParentView(RelativeLayout parentView) {
		// Index 0 makes rootView the first child, so later children of the parent are drawn above
		// it.
		parentView.addView(rootView,0);
	}

	public NewsBrokeSettingItem getSlideEntity() {
		return slideEntity;
	}

	/**
	 * 绑定SliderItem数据
	 * 
	 * @param off
	 * @param entity
	 * @param isConsult
	 */
	public void bindSlide(ListView off, NewsBrokeSettingItem entity, final boolean isConsult) {
		// A null entity removes the header but keeps the previous slideEntity, so getSlideCount
		// can still return true.
		if (entity != null) {
			slideEntity = entity;
			if (off != null) {
				// The check counts any header, not only this one, so a list that already has
				// another header never gets this one added here.
				if (off.getHeaderViewsCount() == 0) {
					off.addHeaderView(rootView);
				}
				rootView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(entity.getBanner(), banner, options, new BrokeImageLoadListener(banner, activity, R.drawable.loadfail_top_default_bg));
			}
		} else {
			if (off != null) {
				off.removeHeaderView(rootView);
			}
		}
		// Visibility and listeners are set on every call, whatever entity and off are; each
		// listener captures isConsult, so the flag from the latest call is the one used.
		aboutLayout.setVisibility(isConsult?View.VISIBLE:View.GONE);
		banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAbout(isConsult);
			}
		});
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAbout(isConsult);
			}
		});
	}

	private void openAbout(boolean isConsult) {
		// Sends the bound item and the consult flag, then applies the transition animation after
		// startActivity.
		Intent intent = new Intent(activity, NewsBrokeAboutActivity.class);
		intent.putExtra("slideEntity", slideEntity);
		intent.putExtra("isConsult", isConsult);
		activity.startActivity(intent);
		AnimationUtil.setAcitiityAnimation(activity, 0);
	}

	/**
	 * Shows or hides the whole header, while the int overload below changes only the banner image.
	 */
	public void setVisibile(boolean visiable) {
		if (visiable) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置幻灯片图片的可见性
	 * 
	 */
	public void setVisibile(int visiable) {
		banner.setVisibility(visiable);
	}


	/**
	 * 是否已绑定幻灯片数据
	 * 
	 * @return
	 */
	public boolean getSlideCount() {
		// True once any non-null item has been bound; nothing resets it.
		boolean count = false;
		if (slideEntity != null) {
			count = true;
		}
		return count;
	}
}
