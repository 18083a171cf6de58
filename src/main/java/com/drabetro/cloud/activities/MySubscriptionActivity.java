/*
 * Lists the accounts the logged-in member follows. load() hands any earlier request to
 * cancleApiRequest, asks ApiManager for the member's subscriptions, and on success replaces the
 * adapter's rows, showing the empty text when none are left. It runs once the views are ready and
 * again each time the screen comes back from another. Tapping a row opens that account's page,
 * unless the account is closed.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.PlatformSubscribeAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

/**
 * The accounts the member follows, each with its latest article and how many it has not read.
 */
public class MySubscriptionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PlatformSubscribeAdapter adapter;
    private TextView emptyText;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.platform_my_subscription);
        emptyText = findView(R.id.my_subscription_empty);
        ListView listView = findView(R.id.my_subscription_list);
        adapter = new PlatformSubscribeAdapter(this, new ArrayList<PlatformDetailEntity>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        load();
    }

    private void load() {
        // The earlier request is handed over before a new one is stored, so request always holds
        // the latest.
        cancleApiRequest(this, request);
        request = ApiManager.getInstance().requestMySubscription(this, AccountUtils.getMemberId(this),
                new AccountCallbacks.PlatformSearchCallback() {
                    @Override
                    public void onFailure(String message) {
                        // A failure keeps whatever list was already shown.
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(PlatformListEntity entity) {
                        // The rows are cleared before adding, so each load replaces the list
                        // rather than appending to it.
                        adapter.clearItems();
                        if (entity != null) {
                            adapter.addItems(entity.getList());
                        }
                        // The empty text shows for a null answer as well as for an empty list.
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlatformDetailEntity account = adapter.getItem(position);
        // isblack "1" marks a closed account; tapping it shows a toast and does not open the page.
        if ("1".equals(account.getIsblack())) {
            showToast(R.string.platform_closed);
            return;
        }
        Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
        // The detail page gets only the account id.
        intent.putExtra("accountid", account.getAccountId());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }

    /** Back from an account: what was read or (un)followed there shows here. */
    @Override
    protected void onRestart() {
        super.onRestart();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is handed over as the screen goes away.
        cancleApiRequest(this, request);
    }
}
