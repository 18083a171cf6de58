/*
 * Shows a city's weather from the serialized "WeatherEntity" extra. The header shows today's
 * temperature, icon, state, date and PM2.5, and a WeatherAdapter list shows three day rows. The
 * city button starts ChangeCityActivity for a result. A successful result is handed unchanged to
 * this screen's opener and the screen finishes, so the opener, not this screen, shows the new
 * city.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.WeatherAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of a city (extra "WeatherEntity"): today and the next days. "切换城市" opens the city
 * chooser; the chosen city goes back to the opener as the result (extra "City"), which then shows
 * that city's weather.
 */
public class WeatherActivity extends BaseActivity {

    /**
     * Request code that identifies the city chooser's result in onActivityResult.
     */
    private static final int REQUEST_CITY = 1;

    /**
     * Null when the extra is missing; afterViewInit then shows only the default title.
     */
    private WeatherEntity weatherEntity;
    private WeatherAdapter adapter;

    /** One day's row. */
    public static class WeatherInfo {
        private final String date;
        private final String temperatureDifference;
        private final String state;
        private final String icon;
        private final String wind;

        /**
         * Immutable row for WeatherAdapter, filled by afterViewInit from one numbered set of day
         * fields; icon holds that day's weather code, the same kind of value the header passes to
         * BgTool.setWeatherIcon.
         */
        public WeatherInfo(String date, String temperatureDifference, String state, String icon, String wind) {
            this.date = date;
            this.temperatureDifference = temperatureDifference;
            this.state = state;
            this.icon = icon;
            this.wind = wind;
        }

        public String getDate() {
            return date;
        }

        public String getTemperatureDifference() {
            return temperatureDifference;
        }

        public String getState() {
            return state;
        }

        public String getIcon() {
            return icon;
        }

        public String getWind() {
            return wind;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weather;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves this null, which afterViewInit handles.
        weatherEntity = (WeatherEntity) getIntent().getSerializableExtra("WeatherEntity");
    }

    @Override
    protected void initView() {
        // Tints the title bar with the theme colour from ActivityUtils.
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        findView(R.id.weather_change_city).setOnClickListener(this);
        adapter = new WeatherAdapter();
        ListView listView = findView(R.id.weather_listview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        TextView title = findView(R.id.tx_indicatorcentra);
        // Without an entity or its Weather block, the header and list stay empty and the title
        // falls back to the generic weather title.
        if (weatherEntity == null || weatherEntity.getWeather() == null) {
            title.setText(R.string.weather_title);
            return;
        }
        WeatherEntity.Weather weather = weatherEntity.getWeather();
        title.setText(weather.getCity());
        ((TextView) findView(R.id.weather_temperature)).setText(weather.getTemp1());
        BgTool.setWeatherIcon(this, (TextView) findView(R.id.weather_icon), R.color.color_ffffff, weather.getCode1());
        ((TextView) findView(R.id.weather_state)).setText(weather.getWeather1() + "  " + weather.getWind1());
        ((TextView) findView(R.id.weather_date)).setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());
        ((TextView) findView(R.id.weather_pm)).setText("PM2.5  " + weather.getPm25());
        // Three rows come from the fields numbered 1, 2 and 3; row one repeats the header's
        // values, and the list always has exactly three items even when later fields are null.
        List<WeatherInfo> days = new ArrayList<WeatherInfo>();
        days.add(new WeatherInfo(weather.getWeek1(), weather.getTemp1(), weather.getWeather1(), weather.getCode1(), weather.getWind1()));
        days.add(new WeatherInfo(weather.getWeek2(), weather.getTemp2(), weather.getWeather2(), weather.getCode2(), weather.getWind2()));
        days.add(new WeatherInfo(weather.getWeek3(), weather.getTemp3(), weather.getWeather3(), weather.getCode3(), weather.getWind3()));
        adapter.setItems(this, days);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.weather_change_city:
                startActivityForResult(new Intent(this, ChangeCityActivity.class), REQUEST_CITY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed chooser that returned data counts; backing out of the chooser leaves
        // this screen open on the old city.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            // Forwards the chooser's Intent, with its "City" extra, as this screen's own result,
            // then finishes so the opener receives it.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
