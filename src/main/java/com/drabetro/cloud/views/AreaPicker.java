/*
 * Shows a dialog anchored to the bottom of the screen with three linked wheels for choosing a
 * province, city and county from the city.json asset. Construction parses the asset once into a
 * province array and two name-keyed maps, then fills the province wheel and cascades: updateCities
 * fills the city wheel for the current province and calls updateCounties, which fills the county
 * wheel for the current city. onChanged keeps the selected names and indexes in step as wheels
 * move, and show can preselect by names. Confirm reports names and indexes to the registered
 * listener without closing the dialog.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.utils.AssetFileUtils;
import com.drabetro.cloud.utils.wheelview.OnWheelChangedListener;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.cloud.utils.wheelview.adapter.ArrayWheelAdapter;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AreaPicker implements OnWheelChangedListener {
    private Context context;
    private Dialog dialog;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private AreaPickerSelectListener listener;
    /**
     * Parsed asset root, held only while loadCityData runs and set back to null once the arrays
     * and maps are built.
     */
    private JSONObject cityData;
    private String[] provinces;
    /**
     * Province name to its city names, in asset order. A province whose entry has no readable city
     * array gets no key.
     */
    private Map<String, String[]> provinceCities = new HashMap<String, String[]>();
    /**
     * Keyed by city name alone, so a later city with the same name in another province replaces
     * the earlier entry. Cities without an area array get no key.
     */
    private Map<String, String[]> cityCounties = new HashMap<String, String[]>();
    /**
     * Indexes reported on confirm. onChanged resets the inner ones to 0 whenever an outer wheel
     * moves, and show may set them to -1 before falling back to the wheel positions.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    /**
     * Names reported on confirm. An empty string marks a level that has no entries for the current
     * selection.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;

    public AreaPicker(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        final View pickermenu = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_areapicker, null);
        this.dialog = new Dialog(context, R.style.AreaPickerDialogStyle);
        this.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.provinceWheel = ((WheelView) pickermenu.findViewById(R.id.province));
        this.cityWheel = ((WheelView) pickermenu.findViewById(R.id.city));
        this.countyWheel = ((WheelView) pickermenu.findViewById(R.id.county));
        // Must run before the province adapter is built, because provinces is only assigned by
        // loadCityData.
        loadCityData();
        this.provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, this.provinces));
        // One listener serves all three wheels; onChanged tells them apart by identity.
        this.provinceWheel.addChangingListener(this);
        this.cityWheel.addChangingListener(this);
        this.countyWheel.addChangingListener(this);
        this.provinceWheel.setVisibleItems(5);
        this.cityWheel.setVisibleItems(5);
        this.countyWheel.setVisibleItems(5);
        this.dialog.setContentView(pickermenu);
        pickermenu.findViewById(R.id.alertdialog_addresspicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaPicker.this.dismiss();
            }
        });
        // Confirm hands the dialog to the listener so the listener can close it. Names are
        // delivered before indexes, and nothing happens if no listener is set.
        pickermenu.findViewById(R.id.alertdialog_addresspicker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AreaPicker.this.listener != null) {
                    AreaPicker.this.listener.onNamesSelected(AreaPicker.this.dialog, AreaPicker.this.selectedProvince, AreaPicker.this.selectedCity, AreaPicker.this.selectedCounty);
                    AreaPicker.this.listener.onIndexesSelected(AreaPicker.this.dialog, AreaPicker.this.provinceIndex, AreaPicker.this.cityIndex, AreaPicker.this.countyIndex);
                }
            }
        });
        // Fills the city and county wheels for the first province, so the selected names hold real
        // values before any wheel is touched.
        updateCities();
    }

    /**
     * Rebuilds the county wheel for the city at the city wheel's current position and resets it to
     * the first county. Example: B's cities are [X, Y] and the wheel is at 1, so selectedCity
     * becomes Y and the county wheel shows Y's counties with the first one selected.
     */
    private void updateCounties() {
        int pCurrent = this.cityWheel.getCurrentItem();
        // When a province has no cities, the one-element placeholder adapter is shown and its
        // blank entry is taken as the city.
        String[] cities = this.provinceCities.get(this.selectedProvince);
        this.selectedCity = cities == null ? "" : cities[pCurrent];
        String[] areas = this.cityCounties.get(this.selectedCity);
        if (areas == null) {
            areas = new String[]{""};
        }
        this.countyWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.context, areas));
        this.selectedCounty = areas[0];
        this.countyWheel.setCurrentItem(0);
    }

    /**
     * Parses the asset into provinces, provinceCities and cityCounties. A read or parse failure is
     * logged and leaves them empty, and a missing citylist returns early with provinces still
     * null. Each province name is stored even when its city array is missing, so a province can
     * appear on the wheel with no map entry.
     */
    private void loadCityData() {
        if (this.cityData == null) {
            try {
                this.cityData = FastJsonTools.createJsonBean(AssetFileUtils.readAssetText(this.context, "city.json", "utf-8"), JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.cityData != null) {

            try {
                JSONArray jsonArray = cityData.getJSONArray("citylist");
                if (jsonArray == null)
                    return;
                provinces = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
                    String province = jsonP.getString("name");// 省名字
                    provinces[i] = province;

                    JSONArray jsonCs = null;
                    try {
                        jsonCs = jsonP.getJSONArray("city");
                    } catch (Exception e1) {
                        // A city value that cannot be read as an array is handled the same way as
                        // a missing one: the province gets no city list.
                        continue;
                    }
                    if (jsonCs == null) {
                        continue;
                    }
                    String[] mCitiesDatas = new String[jsonCs.size()];
                    for (int j = 0; j < jsonCs.size(); j++) {
                        JSONObject jsonCity = jsonCs.getJSONObject(j);// 每个市的json对象
                        String city = jsonCity.getString("name");// 市名字
                        // The city name is stored before its counties are read, so a city without
                        // an area array still appears in its province's list.
                        mCitiesDatas[j] = city;
                        JSONArray jsonCounty = null;
                        try {
                            jsonCounty = jsonCity.getJSONArray("area");
                        } catch (Exception e1) {
                            continue;
                        }

                        if (jsonCounty == null) {
                            continue;
                        }
                        String[] mAreasCounty = new String[jsonCounty.size()];
                        for (int k = 0; k < jsonCounty.size(); k++) {
                            String area = jsonCounty.getString(k);
                            mAreasCounty[k] = area;

                        }
                        cityCounties.put(city, mAreasCounty);
                    }
                    provinceCities.put(province, mCitiesDatas);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Drops the parsed tree; only the extracted arrays and maps are kept.
            cityData = null;
        }
    }

    /**
     * Rebuilds the city wheel for the province at the province wheel's position and resets it to
     * the first city. It then cascades into updateCounties, so selectedCity and the county wheel
     * follow.
     */
    private void updateCities() {
        int pCurrent = this.provinceWheel.getCurrentItem();
        String pv = this.provinces[pCurrent];
        this.selectedProvince = pv;
        String[] cities = this.provinceCities.get(pv);
        if (cities == null) {
            cities = new String[]{""};
        }
        this.cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.context, cities));
        this.cityWheel.setCurrentItem(0);
        updateCounties();
    }

    /**
     * Each wheel move resets the indexes of the wheels below it to 0. This matches the reset to
     * the first entry done by updateCities and updateCounties.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == this.provinceWheel) {
            this.provinceIndex = newValue;
            this.cityIndex = 0;
            this.countyIndex = 0;
            updateCities();
        } else if (wheel == this.cityWheel) {
            this.cityIndex = newValue;
            this.countyIndex = 0;
            updateCounties();
        } else if (wheel == this.countyWheel) {
            this.countyIndex = newValue;
            // Without counties the blank placeholder entry is taken. For cities that have them,
            // the index follows the adapter just set.
            String[] counties = this.cityCounties.get(this.selectedCity);
            this.selectedCounty = counties == null ? "" : counties[newValue];
        }
    }

    public void dismiss() {
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }

    /**
     * Preselects by names. findIndex yields -1 for a null list, an empty name or no match. If the
     * province or city is not found, the stored indexes are taken from the current wheel positions
     * instead. Example: show(B, Y, "") gives province 1, city 1 and county -1, so the province and
     * city wheels move and the county wheel is left alone.
     */
    public void show(String proviceName, String cityName, String countyName) {
        if ((this.dialog.isShowing()) || (this.dialog == null))
            return;
        provinceIndex = findIndex(1, provinces, proviceName);
        cityIndex = findIndex(2, provinceCities.get(proviceName), cityName);
        countyIndex = findIndex(3, cityCounties.get(cityName), countyName);
        dialog.show();
        if (provinceIndex == -1 || cityIndex == -1) {
            provinceIndex = provinceWheel.getCurrentItem();
            cityIndex = cityWheel.getCurrentItem();
            countyIndex = countyWheel.getCurrentItem();
            return;
        }
        int city = cityIndex, county = countyIndex;
        // Wheels are set outer to inner, the same order in which updateCities and updateCounties
        // rebuild the inner adapters.
        provinceWheel.setCurrentItem((provinceIndex));
        cityWheel.setCurrentItem(city);
        if (county == -1)
            return;
        countyWheel.setCurrentItem(county);

    }

    /**
     * Returns the position of name in datas and also records it in the field chosen by index (1
     * province, 2 city, 3 county). Any other index only returns the position.
     */
    private int findIndex(int index, String[] datas, String name) {
        if (datas == null || StringUtils.isEmpty(name))
            return -1;
        for (int i = 0; i < datas.length; i++) {
            if (name.equals(datas[i])) {
                switch (index) {
                    case 1:
                        provinceIndex = i;
                        break;

                    case 2:
                        cityIndex = i;
                        break;

                    case 3:
                        countyIndex = i;
                        break;

                    default:
                        break;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignored when there is no dialog. Otherwise the whole attribute set is replaced, including
     * the bottom gravity set in initView.
     */
    public void setWindowParams(WindowManager.LayoutParams lp) {
        if (this.dialog != null)
            this.dialog.getWindow().setAttributes(lp);
    }

    /**
     * Returns the dialog window's live attributes object, or a fresh default one when there is no
     * dialog.
     */
    public WindowManager.LayoutParams getWindowParams() {
        if (this.dialog == null)
            return new WindowManager.LayoutParams();
        return this.dialog.getWindow().getAttributes();
    }

    public void setSelectListener(AreaPickerSelectListener onCountyPickerSelectListener) {
        this.listener = onCountyPickerSelectListener;
    }

    /**
     * Both callbacks run on each confirm, names first. Empty names and zero indexes describe
     * levels without data.
     */
    public interface AreaPickerSelectListener {
        void onIndexesSelected(Dialog dialog, int provinceIndex, int cityIndex, int countyIndex);

        void onNamesSelected(Dialog dialog, String province, String city, String county);
    }


}
