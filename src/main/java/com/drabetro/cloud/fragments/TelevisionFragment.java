/*
 * Lists a menu's live channels in a pull-to-refresh list. initView picks the radio adapter, which
 * has a play button, or the TV adapter, according to isBroadcast from initData. loadData fetches
 * the channels, and the LoadingView's loading state keeps requests from overlapping. A success
 * refills the channels list that both adapters read. When isReload is set, onResume reloads
 * quietly, but only after a first load has succeeded.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvLiveAdapter;
import com.drabetro.cloud.adapters.TvLiveAdapter2;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.service.BroadcastAudioPlayerService;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV channels (appid 209, "stream" menus) or radio channels (appid 213) of a menu, each with
 * what it plays now. A tap opens the channel; a radio's headphones play it in the background.
 * Args: "entity" (MenuChildEntity), "isReload" (load again each time the page shows).
 */
public class TelevisionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView>, TvLiveAdapter2.OnItemButtonClickListener {

    private MenuChildEntity menuEntity;
    private boolean isReload;
    private boolean isBroadcast;
    /**
     * Set on the first success and never cleared, so onResume reloads only after that and does not
     * double the first load.
     */
    private boolean loaded;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private BaseAdapter adapter;
    /**
     * The one list the adapter is built on; loadData changes it in place and then notifies the
     * adapter, so it must not be replaced with a new list.
     */
    private List<TvLivesEntity.TvLiveItem> channels = new ArrayList<TvLivesEntity.TvLiveItem>();
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_television;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            menuEntity = (MenuChildEntity) args.getSerializable("entity");
            isReload = args.getBoolean("isReload", false);
        }
        // With no entity, the page is treated as TV.
        isBroadcast = menuEntity != null && menuEntity.getAppid() == 213;
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry after a failure shows the full loading state again, as the first load
                // does.
                loadData(true);
            }
        });
        refreshListView = findView(R.id.tv_list);
        // Only pull-down refresh is used; the channel list comes in one piece, with no paging.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        ListView listView = refreshListView.getRefreshableView();
        if (isBroadcast) {
            TvLiveAdapter2 broadcastAdapter = new TvLiveAdapter2(currentActivity, channels, imageLoader);
            broadcastAdapter.setOnItemButtonClickListener(this);
            adapter = broadcastAdapter;
        } else {
            // The TV adapter gets the menu's list id, or 0 when there is no entity.
            adapter = new TvLiveAdapter(currentActivity, channels, menuEntity == null ? 0 : menuEntity.getListid());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReload && loaded) {
            loadData(false);
        }
    }

    private void loadData(final boolean first) {
        // If a load is already running, a pull that arrives now only ends its own refresh
        // animation and starts no second request.
        if (loadingView.isLoading()) {
            refreshListView.onPullDownRefreshComplete();
            return;
        }
        // The first load covers the page with the loading state; a refresh or resume only marks it
        // as loading, so the shown channels stay visible.
        if (first) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        int menuId = menuEntity == null ? 0 : menuEntity.getMenuid();
        int appId = menuEntity == null ? 0 : menuEntity.getAppid();
        request = ApiManager.getInstance().getTvLives(currentActivity, menuId, appId, new AccountCallbacks.TvLivesCallback() {
            @Override
            public void onSuccess(TvLivesEntity entity) {
                loaded = true;
                // The channels are replaced whole; a null list leaves them empty, which shows the
                // no-data state.
                channels.clear();
                if (entity != null && entity.getLists() != null) {
                    channels.addAll(entity.getLists());
                }
                if (channels.isEmpty()) {
                    loadingView.loadNoData();
                } else {
                    loadingView.loadSuccess();
                }
                adapter.notifyDataSetChanged();
                finishRefresh();
            }

            @Override
            public void onFailure(String message) {
                // With nothing listed, the failure screen appears; with channels already shown,
                // they stay and the message comes as a toast.
                if (channels.isEmpty()) {
                    loadingView.loadFailed();
                } else {
                    loadingView.loadSuccess();
                    showToast(message);
                }
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        refreshListView.onPullDownRefreshComplete();
        // The last-updated label is set after a failure as well as after a success.
        refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the parent's adapter and checked by type, so a position
        // that is not a channel opens nothing.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof TvLivesEntity.TvLiveItem) {
            Intent intent = new Intent(currentActivity, BroadcastDetailActivity.class);
            intent.putExtra("entity", (TvLivesEntity.TvLiveItem) item);
            startActivity(intent);
        }
    }

    /** A radio plays on in the background, through the broadcast player and its notification. */
    @Override
    public void onItemButtonClick(TvLivesEntity.TvLiveItem item) {
        // AudioPlayerService is stopped before the broadcast player starts, so the two do not play
        // together.
        currentActivity.stopService(new Intent(currentActivity, AudioPlayerService.class));
        currentActivity.startService(new Intent(currentActivity, BroadcastAudioPlayerService.class)
                .putExtra("isFromTvb", true).putExtra("entity", item));
        showToast(getString(R.string.broadcast_playing, item.getName()));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request still out when the fragment is destroyed.
        cancleApiRequest(currentActivity, request);
    }
}
