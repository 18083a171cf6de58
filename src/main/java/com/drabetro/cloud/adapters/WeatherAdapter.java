/*
 * Fills forecast rows with an entry's date, temperature range, weather state, wind and icon. The
 * class declares no constructor, so context and items must be set through the base adapter before
 * any row is drawn.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 天气展示
 */
public class WeatherAdapter extends BaseListAdapter<WeatherActivity.WeatherInfo> {

    @Override
    protected View getItemView(int i, View convertView, ViewGroup parent) {
        WeatherHolder holder;
        if (convertView == null) {
            holder = new WeatherHolder();
            // The row is inflated without a parent, so the layout params of its root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_weather_date);
            holder.iconView = (TextView) convertView.findViewById(R.id.item_weather_icon);
            holder.differenceView = (TextView) convertView.findViewById(R.id.item_weather_temperature_difference);
            holder.stateView = (TextView) convertView.findViewById(R.id.item_weather_state);
            holder.windView = (TextView) convertView.findViewById(R.id.item_weather_wind);
            convertView.setTag(holder);
        } else {
            holder = (WeatherHolder) convertView.getTag();
        }
        WeatherActivity.WeatherInfo weather = items.get(i);
        holder.dateView.setText(weather.getDate());
        holder.differenceView.setText(weather.getTemperatureDifference());
        holder.stateView.setText(weather.getState());
        // The icon is a TextView, not an image; BgTool fills it from the entry's icon value using
        // the white color resource.
        BgTool.setWeatherIcon(context, holder.iconView, R.color.color_ffffff, weather.getIcon());
        holder.windView.setText(weather.getWind());
        return convertView;
    }

    private class WeatherHolder {
        /**
         * 日期
         */
        private TextView dateView;
        /**
         * 图标
         */
        private TextView iconView;
        /**
         * 温差
         */
        private TextView differenceView;
        /**
         * 天气状态
         */
        private TextView stateView;
        /**
         * 风向
         */
        private TextView windView;

    }
}
