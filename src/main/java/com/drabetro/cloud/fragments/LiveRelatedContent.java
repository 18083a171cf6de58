/*
 * Shows the contents related to one live event and opens a tapped one in the detail screen. The
 * live id and share site id are read from the arguments once. Every load sends them in the same
 * request: the first load after the view is built, and each retry from the failure view. Each load
 * fills one shared list that the adapter reads, and each answer moves the loading view from
 * loading to success, no data or failed.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The related tab of the live screen: the contents related to the live event; a tap opens one.
 * Args: shareSiteId, liveId.
 */
public class LiveRelatedContent extends BaseFragment implements AdapterView.OnItemClickListener {

    private int liveId;
    private String siteId;
    private LoadingView loadingView;
    private NewsAdapter adapter;
    /**
     * The adapter is given this same list, so it is changed in place and the adapter is told
     * afterwards rather than given a new list.
     */
    private final List<NewItem> items = new ArrayList<NewItem>();
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_related;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments liveId stays 0 and siteId null, and the request is still sent with
        // them.
        if (args != null) {
            liveId = args.getInt("liveId");
            siteId = args.getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });
        ListView listView = findView(R.id.live_related_list);
        adapter = new NewsAdapter(currentActivity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    private void loadData() {
        loadingView.startLoading();
        request = ApiManager.getInstance().getLiveRelated(currentActivity, liveId, siteId, new AccountCallbacks.NewsItemCallback() {
            @Override
            public void onSuccess(NewsItemEntity entity) {
                // Cleared before adding, so a retry replaces the old rows instead of appending to
                // them; a null entity or list leaves the list empty and shows no data.
                items.clear();
                if (entity != null && entity.getLists() != null) {
                    items.addAll(entity.getLists());
                }
                if (items.isEmpty()) {
                    loadingView.loadNoData();
                } else {
                    loadingView.loadSuccess();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                loadingView.loadFailed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the index into items, since no header row is added
        // to this list here.
        ActivityUtils.startNewsDetailActivity(currentActivity, position, items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last request started is kept, so only that one is handed to cancleApiRequest
        // when the fragment goes.
        cancleApiRequest(currentActivity, request);
    }
}
