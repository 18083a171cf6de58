/*
 * Shows a full-width popup that fetches current weather for a saved or located city and offers a
 * grid of menu shortcuts. The constructor reads the stored city code, inflates the layout, starts
 * the weather request and builds the menu adapter before creating the PopupWindow, so every view
 * field is set before show() can run. While a request is pending, a loading panel replaces the
 * weather panel. showWeather swaps them back when data arrives, and a failure leaves the loading
 * panel in a retry state that a tap reloads. selectCity saves a new city code, reloads, and
 * reopens the popup at the last anchor given to show().
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.adapters.MenuGridAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private PopupWindow weatherPopup;
    private View anchor;
    /**
     * Weather id sent to the API. It is read from the "citycode" preference at construction and
     * replaced by selectCity; loadWeather sets it to a fixed default when it is empty and no
     * location is known.
     */
    private String cityCode;
    private TextView weatherCity;
    private TextView weatherCityC;
    private TextView weatherCityTemperature;
    private TextView tempTemperature;
    private TextView pmVaTextView;
    private TextView windVaTextView;
    private TextView dateTextView;
    private TextView stateVaTextView;
    private TextView weatherWeek;
    /**
     * Latitude:longitude string. It is filled only when no city code is saved and a location is
     * available; once set it is never cleared.
     */
    private String coordinate;
    private GridView weatherGridView;
    private MenuGridAdapter adapter;
    private RelativeLayout weatherView;
    private RelativeLayout loadBigImageView;
    private ImageView loadBGView;
    private TextView loadText;
    private ProgressBar loadProgreBar;
    /**
     * Last entity passed to showWeather, forwarded to WeatherActivity when the weather panel or
     * city label is tapped.
     */
    private WeatherEntity weatherEntity;
    /**
     * True from the start of loadWeather until either callback runs; while it is set, taps on the
     * loading panel do not start another request.
     */
    private boolean isLoading;
    /**
     * Same list object handed to the adapter, so a grid position indexes it directly in
     * onItemClick.
     */
    private List<MenuEntity> listMenu;

    /**
     * Forwards to the PopupWindow created in the constructor, so it works any time after
     * construction.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        weatherPopup.setOnDismissListener(listener);
    }

    public WeatherPopup(Activity activity) {
        this.activity = activity;
        // Empty string when no city has been chosen yet; loadWeather then falls back to the device
        // location or a default code.
        cityCode = XmlUtils.getInstance(activity).getKeyStringValue("citycode", "");
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_weather, null);
        // Tapping the root view dismisses the popup; child views with their own click listeners
        // take the tap instead.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        weatherCityC = (TextView) view.findViewById(R.id.pop_weather_c);
        weatherCityC.setTextColor(ActivityUtils.getThemeColor(activity));
        weatherCityTemperature = (TextView) view.findViewById(R.id.pop_weather_size);
        weatherCityTemperature.setTextColor(ActivityUtils.getThemeColor(activity));
        tempTemperature = (TextView) view.findViewById(R.id.pop_weather_temperature_difference);
        dateTextView = (TextView) view.findViewById(R.id.pop_weather_date);
        pmVaTextView = (TextView) view.findViewById(R.id.pop_weather_pm);
        stateVaTextView = (TextView) view.findViewById(R.id.pop_weather_state);
        windVaTextView = (TextView) view.findViewById(R.id.pop_weather_wind);
        weatherCity = (TextView) view.findViewById(R.id.pop_weather_location);
        weatherCity.setOnClickListener(this);
        weatherWeek = (TextView) view.findViewById(R.id.pop_weather_icon);
        weatherGridView = (GridView) view.findViewById(R.id.pop_weather_gridview);
        weatherView = (RelativeLayout) view.findViewById(R.id.pop_view_weather);
        loadBigImageView = (RelativeLayout) view.findViewById(R.id.news_content_BigImageView);
        loadBigImageView.setOnClickListener(this);
        loadBGView = (ImageView) view.findViewById(R.id.add_load_image);
        loadText = (TextView) view.findViewById(R.id.add_load_text);
        loadProgreBar = (ProgressBar) view.findViewById(R.id.add_load_progress);
        weatherView.setOnClickListener(this);
        // The request starts here, before the window exists, so data can arrive before the popup
        // is first shown.
        loadWeather();
        loadMenus();
        // loadMenus must run first because it creates the adapter set here.
        weatherGridView.setAdapter(adapter);
        weatherGridView.setOnItemClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width in pixels read from the default display; height fills the
        // parent.
        weatherPopup = new PopupWindow(view, dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with outside-touchable and focusable lets outside touches
        // and the back key dismiss the window.
        weatherPopup.setBackgroundDrawable(new BitmapDrawable());
        weatherPopup.setOutsideTouchable(true);
        weatherPopup.setFocusable(true);
    }

    /**
     * Switches the loading panel between spinner and picture. The loading drawable id selects the
     * progress bar; any other id, such as the failure or no-data image, is shown in the image
     * view.
     */
    private void showLoadState(int resId, int textId) {
        loadText.setText(textId);
        if (resId == R.drawable.loading) {
            loadProgreBar.setVisibility(View.VISIBLE);
            loadBGView.setVisibility(View.GONE);
        } else {
            loadBGView.setVisibility(View.VISIBLE);
            loadProgreBar.setVisibility(View.GONE);
            loadBGView.setImageResource(resId);
        }
    }

    private void loadMenus() {
        // Starts from an empty list so the adapter never gets null; it is replaced only when the
        // start-page config has a kit section at every level of the chain.
        listMenu = new ArrayList<MenuEntity>();
        SplashStartEntity fieldStartPage = AppData.getInstance().getSplashStartEntity(activity);
        if (fieldStartPage != null && fieldStartPage.getConfig() != null && fieldStartPage.getConfig().getGlobal() != null
                && fieldStartPage.getConfig().getGlobal().getKit() != null) {
            listMenu = ActivityUtils.getKitMenuList(fieldStartPage.getConfig().getGlobal().getKit());
        }
        adapter = new MenuGridAdapter(activity, listMenu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into listMenu because the adapter was built from the same list.
        ActivityUtils.startActivityForMenu(activity, listMenu.get(position).getMenuid());
    }

    public void show(View anchor) {
        // Stores the anchor for later use by selectCity. The popup is shown only when it is not
        // already visible, centered on screen with no offset.
        this.anchor = anchor;
        if (weatherPopup != null && !weatherPopup.isShowing()) {
            weatherPopup.update();
            weatherPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (weatherPopup != null && weatherPopup.isShowing()) {
            weatherPopup.dismiss();
        }
    }

    public boolean isShowing() {
        return weatherPopup != null ? weatherPopup.isShowing() : false;
    }

    //加载天气
    private void loadWeather() {
        // Hides the weather panel and shows the spinner first, so old data is not visible during a
        // reload.
        isLoading = true;
        weatherView.setVisibility(View.INVISIBLE);
        loadBigImageView.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        // A saved city code takes priority, and the location is used only when it is empty. With
        // no location either, a fixed default code is used. For example, latitude 30.5 and
        // longitude 114.3 give coordinate "30.5:114.3".
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                coordinate = LocationUtils.getInstance().getLocation().getLatitude() + ":"
                        + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }
        // Both the city code and the coordinate are passed. Each callback clears isLoading so that
        // a retry tap works again.
        ApiManager.getInstance().getWeather(activity, cityCode, coordinate, new AccountCallbacks.WeatherCallback() {

            @Override
            public void onSuccess(WeatherEntity weatherEntity) {
                isLoading = false;
                // A null entity skips showWeather, so the spinner stays on screen while isLoading
                // is already false; a tap on the panel then retries.
                if (weatherEntity != null) {
                    showWeather(weatherEntity, weatherEntity.getWeather().getCity());
                }
            }

            @Override
            public void onFailure(String errorSr) {
                // Failure shows a toast and turns the loading panel into a retry state with the
                // failure image; tapping it calls loadWeather again.
                ToastUtils.show(activity, activity.getString(R.string.dataisfail));
                isLoading = false;
                weatherView.setVisibility(View.INVISIBLE);
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The loading panel retries only when no request is pending. The weather panel and the
        // city label open WeatherActivity with the last entity, but only after data has made the
        // weather panel visible.
        switch (v.getId()) {
            case R.id.news_content_BigImageView:
                if (!isLoading) {
                    loadWeather();
                }
                break;
            case R.id.pop_view_weather:
                if (weatherView.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, WeatherActivity.class);
                    intent.putExtra("WeatherEntity", weatherEntity);
                    // Started for a result with request code 600, which the host activity's result
                    // handling must match.
                    activity.startActivityForResult(intent, 600);
                    AnimationUtil.setAcitiityAnimation(activity, 0);
                }
                break;
            case R.id.pop_weather_location:
                if (weatherView.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, WeatherActivity.class);
                    intent.putExtra("WeatherEntity", weatherEntity);
                    activity.startActivityForResult(intent, 600);
                    AnimationUtil.setAcitiityAnimation(activity, 0);
                } else {
                    // The city label gives feedback while data is missing, unlike the weather
                    // panel, which ignores the tap.
                    ToastUtils.show(activity, activity.getString(R.string.loading));
                }
                break;
        }
    }

    public void selectCity(CityEntity.CityGroup.City city) {
        // Shows the chosen name at once and saves the weather id under the same "citycode" key the
        // constructor reads, then reloads. Reopening uses the stored anchor, so show() must have
        // been called before.
        weatherCity.setText(city.getName());
        cityCode = city.getWeatherid();
        XmlUtils.getInstance(activity).saveKey("citycode", cityCode);
        loadWeather();
        if (!weatherPopup.isShowing()) {
            show(anchor);
        }
    }

    public void showWeather(WeatherEntity entity, String currentCity) {
        // The entity is stored even when null. The city label changes only for a non-empty name,
        // and a null entity switches to the no-data state instead of filling the views.
        weatherEntity = entity;
        if (!StringUtils.isEmpty(currentCity)) {
            weatherCity.setText(currentCity);
        }
        if (entity != null) {
            weatherView.setVisibility(View.VISIBLE);
            loadBigImageView.setVisibility(View.GONE);
            WeatherEntity.Weather weather = entity.getWeather();
            dateTextView.setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());
            // The large number drops the ℃ sign, so "25℃" becomes "25"; the full text goes to a
            // view that is then made invisible.
            weatherCityTemperature.setText(weather.getTemp1().replace("℃", ""));
            tempTemperature.setText(weather.getTemp1());
            tempTemperature.setVisibility(View.INVISIBLE);
            stateVaTextView.setText(weather.getWeather1());
            windVaTextView.setText(weather.getWind1());
            BgTool.setWeatherIcon(activity, weatherWeek, R.color.color_262626, weather.getCode1());
            pmVaTextView.setText("PM2.5  " + weather.getPm25());
        } else {
            weatherView.setVisibility(View.INVISIBLE);
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }
}
