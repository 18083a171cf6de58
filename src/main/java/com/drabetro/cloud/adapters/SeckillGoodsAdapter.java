/*
 * Looping pager of flash-sale goods. loadGoods builds every page view up front, with an extra copy
 * at each end: page 0 shows the last good and the final page shows the first, so a caller can jump
 * between copies for endless scrolling. Each page shows the limit price, the struck-through
 * original price, inventory, a countdown from now_time to off_time, and a click that reports the
 * good's index in the original list. instantiateItem and destroyItem only attach and detach these
 * prebuilt views.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.Good;
import com.drabetro.cloud.views.TimeTextView;
import com.drabetro.fszx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SeckillGoodsAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Holds n+2 views for n goods. loadGoods appends to it, so clearViews must be called before
	 * reloading or pages accumulate.
	 */
	private List<View> goodViews = new ArrayList<>();
	private GoodClickListener listener;

	public SeckillGoodsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns early when there is nothing to clear.
	 */
	public void clearViews() {
		if (goodViews == null || goodViews.size() == 0) {
			return;
		}
		goodViews.clear();
	}

	public void loadGoods(List<Good> entities) {
		// With n goods there are n+2 pages. For n=3 (A, B, C): i=0 maps to 2, i=1..3 map to 0..2,
		// and i=4 maps to 0, giving pages C, A, B, C, A.
		for (int i = 0; i < entities.size() + 2; i++) {
			int nowPosition = i - 1;
			if (i == 0) {
				nowPosition = entities.size() - 1;
			} else if (i == entities.size() + 1) {
				nowPosition = 0;
			}
			View convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView num = (TextView) convertView.findViewById(R.id.num);
			TextView seckill_tv_price = (TextView) convertView.findViewById(R.id.seckill_tv_price);
			TimeTextView seckill_time_tv = (TimeTextView) convertView.findViewById(R.id.seckill_time_tv);
			TextView logoView = (TextView) convertView.findViewById(R.id.integarl_logo);
			TextView integarl_logo_2 = (TextView) convertView.findViewById(R.id.integarl_logo_2);
			TextView seckill_tv_price_original = (TextView) convertView.findViewById(R.id.seckill_tv_price_original);


			final ImageView seckill_iv_icon = (ImageView) convertView.findViewById(R.id.seckill_iv_icon);
			final Good good = entities.get(nowPosition);

			seckill_tv_price.setText(good.getLimit_integral() + "");
			seckill_tv_price_original.setText(good.getIntegral() + "");

			//给文字划线
			seckill_tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			integarl_logo_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			//获取当前时间到抢购截止时间的毫秒数
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String on_time = good.getNow_time();
			String off_time = good.getOff_time();
			long on_Date = 0;
			long off_Date = 0;
			// If either time is missing, both stay 0, so time is 0 and the countdown is set but
			// not started.
			if (off_time != null && on_time != null) {
				try {
					on_Date = sdr.parse(on_time).getTime();
					off_Date = sdr.parse(off_time).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// For example, now 10:00:00 and off 10:30:00 give 1,800,000 ms.
			long time = off_Date - on_Date;
			seckill_time_tv.setTimes(time);
			if (time != 0) {
				seckill_time_tv.start();
			}
			//设置图片
			AppImageUtils.setNewsItemImage(context, good.getThumb_url(), seckill_iv_icon, ImageOptionsUtils.getListOptions(0),
					R.drawable.loadfail_default_bg);

			name.setText(good.getName());
			num.setText("库存： " + good.getInventory() + "件");

			// Final copy for the listener. Edge pages report the real good's index, so page 0
			// reports n-1 and the last page reports 0.
			final int position = nowPosition;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onGoodClick(position);
					}
				}
			});
			goodViews.add(convertView);

		}

	}

	public void setOnGoodClickListener(GoodClickListener listener) {
		this.listener = listener;
	}

	public interface GoodClickListener {
		void onGoodClick(int pos);
	}

	@Override
	public int getCount() {
		// Zero pages until loadGoods has run.
		return goodViews == null ? 0 : goodViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the prebuilt view for this page; nothing is inflated here.
		View view = goodViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(goodViews.get(position));
	}

}
