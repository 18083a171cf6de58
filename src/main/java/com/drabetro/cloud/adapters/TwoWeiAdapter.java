/*
 * Binds rows of posts showing an avatar, name, time and text, plus either a video thumbnail with a
 * play icon or a grid of images. Long text is collapsed to five lines with an "open" label, judged
 * by measuring it against the usable row width computed in the constructor. Every bind attaches
 * new ItemClickListener instances that carry the row position. onClick branches on the clicked
 * view's id to open the publisher page, open the full text, or request a video URL through
 * ApiManager and start the player. The shared intent field is reused between text-detail launches
 * and the video launch.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.WeiboDetailActivity;
import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class TwoWeiAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

	/**
	 * Sets placeholder images for loading, empty and failed loads, memory and disk caching, exact
	 * scaling and RGB_565 bitmaps; used for the avatar and the video thumbnail.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Usable text width in pixels: the screen width minus DIMEN_50PX.
	 */
	private int contentWidth;

	/**
	 * Reassigned on every image-grid bind, so it refers only to the grid adapter of the row bound
	 * most recently.
	 */
	private WeiboGridAdapter gridAdapter;

	Context mContext;

	/**
	 * One Intent shared by all text-detail clicks; the video success callback replaces it with a
	 * new object.
	 */
	private Intent intent = new Intent();

	boolean isConsult;

	public TwoWeiAdapter(Context context, List<TwoWeiEntity.MetaData> mList, boolean isConsult) {
		this.mContext = context;
		this.isConsult = isConsult;
		setItems(context, mList);
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg)
				.showImageForEmptyUri(R.drawable.loading_more_default_bg)
				.showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
		contentWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
				- context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.weibo_listview_item_grid, null);
			holder.bigText = (TextView) convertView.findViewById(R.id.twowei_bigtext);
			holder.timeText = (TextView) convertView.findViewById(R.id.twowei_big_time);
			holder.detailsText = (TextView) convertView.findViewById(R.id.weibo_text_details);
			holder.openText = (TextView) convertView.findViewById(R.id.weibo_open);
			holder.smallPic = (ImageView) convertView.findViewById(R.id.twowei_spic);
			holder.headImage = (ImageView) convertView.findViewById(R.id.weibo_head);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
			holder.gridView = (GridView) convertView.findViewById(R.id.weibo_list_gridview);
			holder.picImage = (ImageView) convertView.findViewById(R.id.weibo_item_pic_image);
			holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_pic_rl);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.weibo_item_pic_paly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TwoWeiEntity.MetaData childEntity = this.items.get(position);
		imageLoader.displayImage(childEntity.getIcon(), holder.headImage, displayOptions);
		holder.bigText.setText(childEntity.getName());
		holder.timeText.setText(childEntity.getTime());
		holder.detailsText.setText(childEntity.getContent());
		holder.smallPic.setBackgroundResource(R.drawable.weibo_small);

		// A null or empty content is measured as an empty string, which gives a length of 0 and
		// the expanded state.
		String content = TextUtils.isEmpty(childEntity.getContent()) ? "" : childEntity.getContent();
		float len = holder.detailsText.getPaint().measureText(content);
		// The text's width as a single line is compared with five full lines. With contentWidth at
		// 1000 px, a measured 5200 px collapses to five lines and shows the open label, while 4800
		// px allows up to 100 lines.
		if (len > contentWidth * 5) {
			holder.openText.setVisibility(View.VISIBLE);
			holder.detailsText.setMaxLines(5);
		} else {
			holder.openText.setVisibility(View.GONE);
			holder.detailsText.setMaxLines(100);
		}

		// Video wins when both the thumbnail and the URL are present; otherwise a non-empty image
		// list shows the grid; otherwise all media views are hidden.
		if (!StringUtils.isEmpty(childEntity.getVideothumb()) && !StringUtils.isEmpty(childEntity.getVideourl())) { // 视频
			holder.picLayout.setGravity(Gravity.CENTER);
			holder.picLayout.setVisibility(View.VISIBLE);
			holder.picImage.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			imageLoader.displayImage(childEntity.getVideothumb(), holder.picImage, displayOptions);
			holder.playIcon.setVisibility(View.VISIBLE);

			// Each of the three video views gets a listener; onClick doesn't read their tags and
			// routes them by view id to the video request.
			holder.playIcon.setTag(position);
			holder.playIcon.setOnClickListener(new ItemClickListener(position, holder.playIcon));
			holder.picLayout.setTag(position);
			holder.picLayout.setOnClickListener(new ItemClickListener(position, holder.picLayout));
			holder.picImage.setTag(position);
			holder.picImage.setOnClickListener(new ItemClickListener(position, holder.picImage));
		} else if (childEntity.getImages() != null && childEntity.getImages().size() > 0) {
			holder.picLayout.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.playIcon.setVisibility(View.GONE);

			// A new grid adapter is created on each bind, since the recycled GridView may hold
			// another row's images.
			gridAdapter = new WeiboGridAdapter(mContext, childEntity.getImages(), holder.gridView);
			holder.gridView.setAdapter(gridAdapter);
			// Several images use the adapter's own height adjustment; a single image sets the grid
			// height from image_height, with -1 turned into WRAP_CONTENT.
			if (childEntity.getImages().size() != 1) {
				gridAdapter.adjustGridHeight();
			} else {
				int height = childEntity.getImages().get(0).getImage_height();
				if (height == -1)
					height = ViewGroup.LayoutParams.WRAP_CONTENT;

				ViewGroup.LayoutParams lp = holder.gridView.getLayoutParams();
				lp.height = height;
				holder.gridView.setLayoutParams(lp);
			}
		} else {
			holder.picLayout.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.playIcon.setVisibility(View.GONE);
		}

		// The tags are reset to the current position on every bind, so the check in onClick
		// compares against the row this view now shows.
		holder.detailsText.setTag(position);
		holder.detailsText.setOnClickListener(new ItemClickListener(position, holder.detailsText));
		holder.openText.setTag(position);
		holder.openText.setOnClickListener(new ItemClickListener(position, holder.openText));
		// Uses the position-only constructor, so this listener holds no view reference; its id
		// branch doesn't need one.
		holder.titleLayout.setOnClickListener(new ItemClickListener(position));
		return convertView;
	}

	/**
	 * Keeps the row position from bind time and, for the text views and the picture layout, the
	 * view itself; onClick looks up the item by that position and picks the action by the clicked
	 * view's id.
	 */
	class ItemClickListener implements View.OnClickListener {

		private int position;

		private TextView textView;

		private RelativeLayout itemLayout;

		public ItemClickListener(int position) {
			this.position = position;
		}

		public ItemClickListener(int position, TextView weibo_text_details) {
			this.position = position;
			this.textView = weibo_text_details;
		}

		public ItemClickListener(int position, RelativeLayout weibo_item) {
			this.position = position;
			this.itemLayout = weibo_item;
		}

		/**
		 * The image is not stored, because the picture branches need only the position.
		 */
		public ItemClickListener(int position, ImageView image) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			TwoWeiEntity.MetaData entity = items.get(position);
			switch (v.getId()) {
			case R.id.twowei_title_layout: {
				Intent titleIntent = new Intent();
				// Opens the publisher page with the post's weiboid, type 0 and the name as the
				// title.
				titleIntent.setClass(context, WeiboPublicIDActivity.class);
				titleIntent.putExtra("id", entity.getWeiboid());
				titleIntent.putExtra("type", 0);
				titleIntent.putExtra("title", entity.getName());
				context.startActivity(titleIntent);
				break;
			}
			case R.id.weibo_text_details:
			case R.id.weibo_open:
				// The detail screen opens only when the stored view's tag still equals the bound
				// position; it receives the post's content as "text".
				if (position == (Integer) textView.getTag() || position == (Integer) itemLayout.getTag()) {
					intent.setClass(context, WeiboDetailActivity.class);
					intent.putExtra("text", entity.getContent());
					context.startActivity(intent);
				}
				break;
			case R.id.weibo_item_pic_rl:
			case R.id.weibo_item_pic_image:
			case R.id.weibo_item_pic_paly:
				// The callback's entity parameter shadows the outer item; a msg other than
				// "success" shows the URL-failure toast instead of starting playback.
				ApiManager.getInstance().requestWeiboVideo(context, entity.getContentid(), new AccountCallbacks.VideoUrlCallback() {
					@Override
					public void onFailure(String errorSr) {
						Toast.makeText(context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(WeiboVideoEntity entity) {
						if ("success".equals(entity.getMsg())) {
							// Later text clicks call setClass on this same object, so it still
							// carries the url and title extras.
							intent = new Intent(context, LiveVideoPalyActivity.class);
							intent.putExtra("url", entity.getUrl());
							intent.putExtra("title", "");
							context.startActivity(intent);
						} else {
							Toast.makeText(context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's child views; the instance is stored as the view's tag.
	 */
	private class ViewHolder {
		private TextView bigText;
		private TextView timeText;
		private TextView detailsText;
		private TextView openText;
		private ImageView smallPic;
		private ImageView headImage;
		private RelativeLayout titleLayout;
		private RelativeLayout picLayout;
		private ImageView picImage;
		private ImageView playIcon;
		private GridView gridView;
	}
}
