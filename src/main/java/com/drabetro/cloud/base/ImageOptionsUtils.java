/*
 * Builds display settings for the image loader. Each public method returns a new
 * DisplayImageOptions that pairs placeholder drawables for the loading, empty-URI and failure
 * states with caching, scaling and display choices. getCommentIconOptions and getHeadOptions share
 * one private builder that uses a single drawable for all three states. All decode to RGB_565,
 * which uses 2 bytes per pixel and drops alpha.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageOptionsUtils {

	public static DisplayImageOptions getCommentIconOptions() {
		return getOptions(R.drawable.icon_comment);
	}

	public static DisplayImageOptions getHeadOptions() {
		return getOptions(R.drawable.icon_head);
	}

	/**
	 * Disk caching is on but memory caching is not requested. EXACTLY_STRETCHED scales to the
	 * target size even when that means enlarging.
	 */
	private static DisplayImageOptions getOptions(int res) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(res)
				.showImageForEmptyUri(res)
				.showImageOnFail(res)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Picks the loading and failure placeholders by layout kind; any value without a case,
	 * including 0 and negatives, keeps the default pair. Unlike getOptions, it also caches in
	 * memory, and EXACTLY only scales down.
	 */
	public static DisplayImageOptions getListOptions(int i) {
		int bigDefaultImgID = R.drawable.loading_default_bg;
		int bigErrorImgID = R.drawable.loadfail_default_bg;
		// 0：文章正常显示Default，1：文章宫格显示DefaultMore，2：文章大图显示DefaultBig，
		// 3：文章滚动图显示DefaultSingle，4：新闻首页轮播图显示DefaultTop
		switch (i){
			case 1:
				bigDefaultImgID = R.drawable.loading_more_default_bg;
				bigErrorImgID = R.drawable.loadfail_more_default_bg;
				break;
			case 2:
				bigDefaultImgID = R.drawable.loading_big_default_bg;
				bigErrorImgID = R.drawable.loadfail_big_default_bg;
				break;
			case 3:
				bigDefaultImgID = R.drawable.loading_single_default_bg;
				bigErrorImgID = R.drawable.loadfail_single_default_bg;
				break;
			case 4:
				bigDefaultImgID = R.drawable.loading_top_default_bg;
				bigErrorImgID = R.drawable.loadfail_top_default_bg;
				break;
			// Cases 5 to 8 use one drawable for both loading and failure.
			case 5:
				bigDefaultImgID = R.drawable.album_bg;
				bigErrorImgID = R.drawable.album_bg;
				break;
			case 6:
				bigDefaultImgID = R.drawable.album_turnbg;
				bigErrorImgID = R.drawable.album_turnbg;
				break;
			case 7:
				bigDefaultImgID = R.drawable.sub_default;
				bigErrorImgID = R.drawable.sub_default;
				break;
			case 8:
				bigDefaultImgID = R.drawable.loading_default_bg;
				bigErrorImgID = R.drawable.loading_default_bg;
				break;
		}
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(bigDefaultImgID)
				.showImageForEmptyUri(bigDefaultImgID)
				.showImageOnFail(bigErrorImgID).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * The argument is not read, so every call gives the same settings. Corners are rounded with
	 * radius 20, and resetViewBeforeLoading(true) clears a recycled view before each load. An
	 * empty URI shows the failure image here, not the loading one.
	 */
	public static DisplayImageOptions getListOptionsC(int i) {
		int bigDefaultImgID = R.drawable.loading_default_bg;
		int bigErrorImgID = R.drawable.loadfail_default_bg;
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(bigDefaultImgID)
				.showImageForEmptyUri(bigErrorImgID)
				.showImageOnFail(bigErrorImgID)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	/**
	 * Same placeholders as getListOptions(0), but images are kept only in memory, so they are
	 * fetched again once evicted.
	 */
	public static DisplayImageOptions getNoDiskCacheOption() {
		int bigDefaultImgID = R.drawable.loading_default_bg;
		int bigErrorImgID = R.drawable.loadfail_default_bg;
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(bigDefaultImgID)
				.showImageForEmptyUri(bigDefaultImgID)
				.showImageOnFail(bigErrorImgID)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100)
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * No placeholders are set, so the view keeps its current content while loading and after a
	 * failure.
	 */
	public static DisplayImageOptions getAccountOptions() {
		return new DisplayImageOptions.Builder().cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
}
