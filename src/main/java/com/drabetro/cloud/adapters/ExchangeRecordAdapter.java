/*
 * Renders each row of an exchange record list. A holder caches the row's views, and each bind
 * fills in the thumbnail, goods name and order time. A used or unused label takes its color from
 * the record's state. The price shown and the kill label's visibility depend on whether the record
 * is a limited one.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class ExchangeRecordAdapter extends BaseListAdapter<ExchangeRecordGood> {

	@Override
	protected View getItemView(int pos, View view, ViewGroup arg2) {

		// Standard view holder pattern. Views are inflated and looked up only when no recycled
		// view is passed in; the holder stored as the tag lets later binds skip findViewById.
		ExchangeRecordHolder holder;
		if (view == null) {
			// Inflated without a parent, so layout params from the parent are not applied at this
			// point.
			view = LayoutInflater.from(context).inflate(R.layout.integarl_exchange_record_item_lv, null);
			holder = new ExchangeRecordHolder();
			holder.icon = (ImageView) view.findViewById(R.id.exchange_goods_iv_icon);
			holder.nameText = (TextView) view.findViewById(R.id.exchange_goods_tv_name);
			holder.priceText = (TextView) view.findViewById(R.id.tv_price);
			holder.isUseText = (TextView) view.findViewById(R.id.exchange_goods_tv_isuse);
			holder.timeText = (TextView) view.findViewById(R.id.exchange_goods_tv_time);
			holder.killText = (TextView) view.findViewById(R.id.tv_kill);
			holder.openText = (TextView) view.findViewById(R.id.open);
			view.setTag(holder);
		} else {
			holder = (ExchangeRecordHolder) view.getTag();
		}


		ExchangeRecordGood  exchangeRecordGood = items.get(pos);

        /*打开的字体*/
		BgTool.setTextBgIcon(context, holder.openText, R.string.txicon_next_dark, R.color.color_cccccc);


		/*设置图片*/
		AppImageUtils.setNewsItemImage(context,exchangeRecordGood.getGoods_thumb(),holder.icon,ImageOptionsUtils.getListOptions(0),
				R.drawable.loadfail_default_bg);
		/*设置标题*/
		holder.nameText.setText(exchangeRecordGood.getGoods_name());
		// State 1 means used and is shown in grey. Any other value, including 0, shows unused in
		// orange. Both branches set the color because a recycled row keeps whatever color it had
		// before.
		if (exchangeRecordGood.getState() == 1) {
			holder.isUseText.setTextColor(context.getResources()
					.getColor(R.color.color_9b9b9b));
			holder.isUseText.setText("已使用");
		} else {
			holder.isUseText.setText("未使用");
			holder.isUseText.setTextColor(context.getResources()
					.getColor(R.color.color_f5a623));
		}

		holder.timeText.setText(exchangeRecordGood.getOrder_time());
		// Islimit 1 shows the limit integral and the kill label. Otherwise the consume integral is
		// shown and the label becomes INVISIBLE, which keeps its space in the layout, unlike GONE.
		if (exchangeRecordGood.getIslimit() == 1) {
			holder.priceText.setText(exchangeRecordGood.getLimit_integral());
			holder.killText.setVisibility(View.VISIBLE);
		} else {
			holder.priceText.setText(exchangeRecordGood
					.getConsume_integral());
			holder.killText.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row.
	 */
	private class ExchangeRecordHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView priceText;
		public TextView isUseText;
		public TextView timeText;
		public TextView openText;
		public TextView killText;
	}

}
