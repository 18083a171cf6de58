/*
 * Shows a grouped, expandable list of cities fetched from the server and returns the tapped city
 * to the caller as the activity result. initView wires the views, and afterViewInit attaches an
 * empty adapter, hides the list behind a loading panel and starts loadCities. The request
 * callbacks then switch between that status panel and the list plus letter side bar. The isLoading
 * flag is shared by the callbacks and onClick so that tapping the panel starts a new request only
 * when none is running. onDestroy cancels the handle kept from the last request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CityGroupAdapter;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.loopj.android.http.RequestHandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域
 */
public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        SideBar.OnTouchingChangedListener {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private IphoneTreeView treeView;
    private SideBar sideBar;
    private TextView pinyinText;
    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    /**
     * Replaced by the server's list on success; onTouchingLetterChanged and onChildClick index
     * into it by group position, so it must stay the same list the adapter was given.
     */
    private List<CityEntity.CityGroup> cityGroups;
    private CityGroupAdapter cityAdapter;
    /**
     * True from the moment a request starts until either callback runs; onClick checks it before
     * retrying.
     */
    private boolean isLoading = false;
    /**
     * Kept so onDestroy can pass the last request to cancleApiRequest.
     */
    private RequestHandle cityRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.city_change);
        BgTool.setTextBgIcon(ChangeCityActivity.this, backButton, R.string.txicon_top_back_48);
        treeView = findView(R.id.changecity_listview);
        treeView.setOnChildClickListener(this);
        sideBar = findView(R.id.changecity_sideBar);
        pinyinText = findView(R.id.changecity_pingyin);
        sideBar.setOnTouchingChangedListener(this);
        sideBar.setShowChooseText(pinyinText);

        contentLayout = findView(R.id.news_content_BigImageView);
        contentLayout.setOnClickListener(this);
        loadImage = findView(R.id.add_load_image);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);
    }

    @Override
    protected void afterViewInit() {
        // The adapter starts over an empty list so the tree view has an adapter before any data
        // arrives.
        cityGroups = new ArrayList<>();
        cityAdapter = new CityGroupAdapter(ChangeCityActivity.this, cityGroups, treeView);
        treeView.setAdapter(cityAdapter);
        treeView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Passing R.drawable.loading makes showLoadState show the progress bar instead of an
        // image.
        showLoadState(R.drawable.loading, R.string.loading);
        isLoading = true;
        loadCities();
    }

    private void loadCities() {
        cityRequest = ApiManager.getInstance().requestCityList(this, new AccountCallbacks.CityCallback() {

            @Override
            public void onFailure(String errorSr) {
                // Failure hides the list and side bar and puts the failure image in the panel;
                // isLoading is cleared, so a tap on the panel retries.
                showToast(R.string.dataisfail);
                isLoading = false;
                treeView.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

            @Override
            public void onSuccess(CityEntity entity) {
                isLoading = false;
                // A null entity shows the no-data panel; a non-null entity with a null list
                // changes no view, but isLoading is already cleared, so a tap on the panel can
                // still retry.
                if (entity != null) {
                    if (entity.getList() != null) {
                        cityGroups = entity.getList();
                        cityAdapter.setCityGroups(cityGroups);
                        TextView textView = cityAdapter.createGroupView(ChangeCityActivity.this);
                        // The pinned header reuses a group view built by the adapter, and its
                        // height comes from that view's own layout params.
                        treeView.setHeaderView(textView, new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, textView.getLayoutParams().height));
                        // A null indicator removes the default expand arrow from every group.
                        treeView.setGroupIndicator(null);
                        // Every group gets status 1 and is expanded, so all cities show at once;
                        // with three groups, groups 0, 1 and 2 are opened.
                        for (int i = 0; i < cityGroups.size(); i++) {
                            cityAdapter.setGroupStatus(i, 1);
                            treeView.expandGroup(i);
                        }

                        // An empty list keeps the list hidden and shows the no-data state in the
                        // panel instead.
                        if (cityGroups.isEmpty()) {
                            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                        } else {
                            treeView.setVisibility(View.VISIBLE);
                            sideBar.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                }

            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Linear scan comparing the touched letter with each group name; null groups are skipped,
        // and if two groups share a name the later one is selected last.
        for (int i = 0; i < cityGroups.size(); i++) {
            if (cityGroups.get(i) != null) {
                if (letter.equals(cityGroups.get(i).getName())) {
                    treeView.setSelectedGroup(i);
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // The chosen city is cast to Serializable and stored under "City", so the caller reads it
        // with that key when the result is RESULT_OK.
        intent.putExtra("City", (Serializable) cityGroups.get(groupPosition).getCitys().get(childPosition));
        setResult(RESULT_OK, intent);
        finishActi(this, 1);
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // A retry starts only when no request is running, so repeated taps cannot stack
                // requests.
                if (!isLoading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    isLoading = true;
                    loadCities();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The text is always set; only the loading drawable id selects the spinner, and any other id
     * is shown as an image with the spinner hidden.
     */
    private void showLoadState(int resID, int textID) {
        loadText.setText(textID);
        if (resID == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, cityRequest);
    }
}
