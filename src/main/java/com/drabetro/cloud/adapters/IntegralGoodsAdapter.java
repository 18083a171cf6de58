/*
 * Fills grid cells for goods, reusing views through a holder. Each cell shows the name, the points
 * price, the stock prefixed with "库存：" ("stock:") and a thumbnail. The thumbnail is resized on
 * every call to half the display width, at a 16:9 height.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.Good;
import com.drabetro.fszx.R;

/**
 * Unlike the other adapters here, it has no constructor that calls setItems.
 */
public class IntegralGoodsAdapter extends BaseListAdapter<Good> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.integarl_item_gv, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_title_gvitem);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_price_gvitem);
            holder.stockView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_num_onsold_gv_item);
            holder.thumbView = (ImageView) convertView
                    .findViewById(R.id.integarl_iv_icon_gvitem);

            holder.iconView = (TextView) convertView
                    .findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        Good good = items.get(position);
        // A null good leaves a recycled cell's old texts and image in place.
        if (good != null) {
            holder.titleView.setText(good.getName() + "");
            holder.priceView.setText(good.getIntegral() + "");
            holder.stockView.setText("库存：" + good.getInventory());
            AppImageUtils.setNewsItemImage(context,
                    good.getThumb_url(), holder.thumbView,
                    ImageOptionsUtils.getListOptions(0),
                    R.drawable.loadfail_default_bg);
            imageLoader.displayImage(good.getThumb_url(), holder.thumbView);
        }

        // The width is half the display minus DIMEN_10PX. The height is 9/16 of half the display,
        // in integer math: on a 1080-pixel-wide display, half is 540 and the height is 540 * 9 /
        // 16 = 303.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams Params = holder.thumbView.getLayoutParams();
        Params.width = (int) (width / 2 - context.getResources().getDimension(
                R.dimen.DIMEN_10PX));
        Params.height = (width / 2) * 9 / 16;
        holder.thumbView.setLayoutParams(Params);

        return convertView;
    }

    /**
     * Caches the cell's child views, including iconView, which this method never binds.
     */
    private class GoodsViewHolder {
        private TextView iconView;
        private ImageView thumbView;
        private TextView titleView;
        private TextView priceView;
        private TextView stockView;
    }
}
