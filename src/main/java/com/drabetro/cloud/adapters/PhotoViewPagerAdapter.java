/*
 * Pager adapter for a photo gallery detail screen. An entry without commend images becomes a
 * zoomable PhotoView. An entry with commend images becomes an inflated CommendPicsView that shows
 * them together with a back button. Image loading follows the isloadimage preference, read once in
 * the constructor: when it is set and the device is not on Wi-Fi, a placeholder is shown instead.
 * getItemPosition returns POSITION_NONE so that setImages rebuilds every page.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.listener.OnPhotoTapListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
	private List<GalleryDeailEntity.GalleryImages> galleryImages;
	private Activity activity;
	/**
	 * Only passed on to CommendPicsView. The two-argument constructor leaves it null.
	 */
	private String siteId;
	/**
	 * Read once, so a change to the preference takes effect only in a newly created adapter.
	 */
	private boolean isLoadImage = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> imageList, Activity context,
	                             String siteId) {
		this.galleryImages = imageList;
		this.activity = context;
		this.siteId = siteId;
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsUtils.getListOptions(4);
		isLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue("isloadimage", false);
	}

	public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> imageList, Activity context) {
		this.galleryImages = imageList;
		this.activity = context;
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsUtils.getListOptions(4);
		isLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue("isloadimage", false);
	}

	@Override
	public int getCount() {
		return galleryImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView;
		// A null commend list marks a plain photo page.
		if (galleryImages.get(position).getCommendsImgs() == null) {
			final PhotoView photoView = new PhotoView(container.getContext());
			itemView = photoView;
			// When the preference is on and the device is not on Wi-Fi, a local placeholder is
			// shown and no download starts. In every other case the image is loaded.
			if (isLoadImage && !AppUtil.isWifi(activity)) {
				photoView.setImageResource(R.drawable.loadfail_top_default_bg);
			} else {
				imageLoader.displayImage(galleryImages.get(position).getImage(), photoView, displayOptions);
			}
			container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				// A tap toggles the bottom bar, which requires the activity to be a
				// DetailPicItemActivity. Any other activity throws a ClassCastException on tap.
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((DetailPicItemActivity) activity).toggleBottomBar();
				}
			});
		} else {
			// Inflated without a parent. The layout's root must be a CommendPicsView or the cast
			// fails.
			CommendPicsView viewCommends = (CommendPicsView) LayoutInflater.from(activity).
					inflate(R.layout.view_commendspics, null);
			TextView backView = (TextView) viewCommends.findViewById(R.id.commendspics_back);
			BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48, R.color.color_666666);
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes the activity, then applies exit animation 1.
					activity.finish();
					AnimationUtil.setAcitiityAnimation(activity, 1);
				}
			});
			container.addView(viewCommends, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Data is set after the view is attached to the pager.
			viewCommends.setData(galleryImages.get(position).getCommendsImgs(), activity, siteId);
			itemView = viewCommends;
		}
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its view itself, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setImages(List<GalleryDeailEntity.GalleryImages> images) {
		this.galleryImages = images;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged.
		// Without it, setImages would leave the old pages on screen.
		return POSITION_NONE;
	}

}
