/*
 * Builds a banner header for a ListView, sized to the screen width at a 750:320 ratio, and opens a
 * detail screen carrying the menu item when it is tapped. The header is inflated but never added
 * to this layout; it appears only through the ListView.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.broken.BrokeBannerDetailActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrokeBannerView extends RelativeLayout {

	private View headerView;
    private ImageView bannerView;

	public BrokeBannerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		context.getResources().getDimensionPixelSize(R.dimen.DIMEN_300PX);
		WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth=manager.getDefaultDisplay().getWidth();
		// The height keeps the 750:320 ratio, e.g. a 1080 px wide screen gives 1080 * 320 / 750 =
		// 460 px after integer truncation.
		int headViewHeight=(screenWidth*320)/750;

		headerView = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, null);
		// AbsListView.LayoutParams are used because the header is placed inside a ListView.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, headViewHeight);
		headerView.setLayoutParams(lp);
		bannerView = (ImageView) headerView.findViewById(R.id.banner_view);
	}

	/**
	 * 为列表添加栏目横幅头部，点击进入横幅详情
	 */
	public void attachBanner(ListView listView, final BrokeMenuEntity.BrokeMenuItem menuItem){
		// No header is added when the banner is empty, the menu id is "-1" or any argument is
		// null.
		if(menuItem == null || StringUtils.isEmpty(menuItem.getBanner())
				|| listView == null || "-1".equals(menuItem.getId())){
			return;
		}
		// The header is added and its image loaded only when the list has no header yet, so
		// repeated calls do not stack banners.
		if(listView.getHeaderViewsCount()==0){
			listView.addHeaderView(headerView);
			ImageLoader.getInstance().displayImage(menuItem.getBanner(),bannerView, ImageOptionsUtils
					.getListOptions(1));
		}

		// The listener is replaced on every call, so a tap opens the most recently passed menu
		// item.
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),BrokeBannerDetailActivity.class);
				intent.putExtra("menuItem",menuItem);
				getContext().startActivity(intent);
			}
		});


	}

}
