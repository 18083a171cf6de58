/*
 * Narrows the inherited news channel to one city, shown in the header and handed to every load
 * through getCity. The user changes it through the city picker screen. A pick sets the field and
 * the header text and starts a pull refresh, so the next page-1 load asks for the new city.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.fszx.R;
import com.tencent.map.geolocation.TencentLocation;

/**
 * A local channel ("lbs"): the news of one city, the one picked last (ChangeLocalCityActivity
 * stores it as "name"), else the located city, else the default city.
 */
public class LocalFragment extends NewsItemFragment {

    /** ChangeLocalCityActivity answers a pick with this result code. */
    private static final int RESULT_CITY = 100;
    private TextView cityText;
    private String city;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        cityText = findView(R.id.local_city_name);
        findView(R.id.local_change_city).setOnClickListener(this);
        // An empty stored name counts as none, and so does a location without a city; each falls
        // through to the next choice.
        city = XmlUtils.getInstance(currentActivity).getKeyStringValue("name", null);
        if (StringUtils.isEmpty(city)) {
            TencentLocation location = LocationUtils.getInstance().getLocation();
            city = location == null || StringUtils.isEmpty(location.getCity())
                    ? AppConfig.DEFAULT_CITY_NAME : location.getCity();
        }
        cityText.setText(city);
    }

    @Override
    protected String getCity() {
        return city;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_change_city) {
            Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
            TencentLocation location = LocationUtils.getInstance().getLocation();
            if (location != null) {
                intent.putExtra("longitue", String.valueOf(location.getLongitude()));
                intent.putExtra("latitude", String.valueOf(location.getLatitude()));
            }
            // The picker gets coordinates only when a location is known; the channel id always
            // goes along.
            intent.putExtra("strCatID", String.valueOf(entity.getMenuid()));
            startActivityForResult(intent, RESULT_CITY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; an empty or missing name leaves
        // the city and the list as they were.
        if (resultCode == RESULT_CITY && data != null && !StringUtils.isEmpty(data.getStringExtra("name"))) {
            city = data.getStringExtra("name");
            cityText.setText(city);
            // A page-1 load clears the rows before adding, so no row of the old city remains once
            // the new ones arrive.
            pullListView.doPullRefreshing(true, 100);
        }
    }
}
