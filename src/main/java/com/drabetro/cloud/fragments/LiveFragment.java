/*
 * One live tab. loadData fetches a page of content. On success, bindData rebuilds the pinned
 * headers on page 1, fills the shared posts list, advances the page and reports counts to a host
 * that implements StatsListener. Every finished load, success or failure, goes through finishLoad,
 * which reposts refreshRunnable. That runnable reloads page 1, giving a cycle that tab pause,
 * detach or onDestroy stops. The loading flag lets only one request run at a time.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LiveStudioAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.helper.LiveLikeHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the live screen: the studio's posts (currentTab 0) or the chat (1), pinned posts on
 * top, newest first, paged, refreshed every 10 s while the tab shows. The counts go to the host
 * through StatsListener. Args: currentTab, liveId, title, contentid, shareSiteId.
 */
public class LiveFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    public interface StatsListener {
        void onStatsChanged(int digg, int pv, int share);

        void onCommentCountChanged(int comment);
    }

    /**
     * In milliseconds: 10 × 1000 = 10000, i.e. 10 s.
     */
    private static final long REFRESH_INTERVAL = 10 * 1000;

    private int currentTab;
    private int liveId;
    private String title;
    private String contentId;
    private String shareSiteId;
    /**
     * The next page to request; after page 1 loads with items, it becomes 2.
     */
    private int page = 1;
    /**
     * While set, scheduleRefresh posts nothing, so a hidden tab stops polling.
     */
    private boolean tabPaused;
    /**
     * Calls made while a request is in flight return at once without loading.
     */
    private boolean loading;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LiveStudioAdapter adapter;
    /**
     * The same list instance handed to the adapter in initView; bindData changes it in place and
     * then notifies, so it must never be replaced.
     */
    private final List<LiveMetaDataEntity> posts = new ArrayList<LiveMetaDataEntity>();
    /**
     * The header views currently added, kept so the next page 1 can remove them before adding new
     * ones.
     */
    private final List<View> topViews = new ArrayList<View>();
    /**
     * Only the latest request is kept, for cancelling in onDestroy.
     */
    private RequestHandle request;
    private final Handler handler = new Handler();
    /**
     * The timer always reloads page 1, replacing the posts and headers.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            currentTab = args.getInt("currentTab");
            liveId = args.getInt("liveId");
            title = args.getString("title");
            contentId = args.getString("contentid");
            shareSiteId = args.getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.startLoading();
                loadData(1);
            }
        });
        refreshListView = findView(R.id.live_list);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        adapter = new LiveStudioAdapter(currentActivity, currentTab == 0, liveId, title, contentId, shareSiteId);
        adapter.setItems(currentActivity, posts);
        // The likes map is read once here and is not re-read on later loads.
        adapter.setLikesMap(LiveLikeHelper.getLikes(currentActivity, shareSiteId,
                AccountUtils.getMemberId(currentActivity), contentId, liveId));
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        loadData(1);
    }

    /** Page 1 replaces the posts (a refresh); a later page adds to them. */
    private void loadData(final int loadPage) {
        // Any pending timer is dropped first, so a manual load and the timer do not both fire. If
        // a request is in flight, its own finishLoad reposts the timer.
        handler.removeCallbacks(refreshRunnable);
        if (loading) {
            return;
        }
        loading = true;
        request = ApiManager.getInstance().getLiveContent(currentActivity, liveId, contentId, shareSiteId, currentTab,
                loadPage, new AccountCallbacks.LiveContentCallback() {
                    @Override
                    public void onSuccess(LiveContentEntity entity) {
                        loading = false;
                        loadingView.loadSuccess();
                        if (entity != null) {
                            bindData(entity, loadPage);
                        }
                        // hasMore stays true when the entity is null, so loading more stays
                        // possible.
                        finishLoad(entity == null || entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String message) {
                        loading = false;
                        // The failure view shows only when there is nothing on screen; otherwise
                        // existing content stays and the error is silent.
                        if (posts.isEmpty() && topViews.isEmpty()) {
                            loadingView.loadFailed();
                        } else {
                            loadingView.loadSuccess();
                        }
                        // A failure still keeps loading-more enabled and reschedules the refresh,
                        // so polling retries.
                        finishLoad(true);
                    }
                });
    }

    private void bindData(LiveContentEntity entity, int loadPage) {
        // Page 1 resets page and rebuilds the pinned headers, even when the new lists are null.
        if (loadPage == 1) {
            posts.clear();
            page = 1;
            bindTop(entity.getTop());
        }
        if (entity.getLists() != null) {
            posts.addAll(entity.getLists());
            // Advances only when lists came back: loading page 3 with items sets page to 4, while
            // null lists leave page unchanged, so the next pull retries the same page.
            page = loadPage + 1;
        }
        adapter.notifyDataSetChanged();
        // Counts are sent on every successful load, later pages included, and only to a host that
        // implements StatsListener.
        if (getActivity() instanceof StatsListener) {
            StatsListener listener = (StatsListener) getActivity();
            listener.onStatsChanged(entity.getDigg(), entity.getPv(), entity.getShare());
            listener.onCommentCountChanged(entity.getComments());
        }
    }

    /** The pinned posts go above the list; the list leaves them out. */
    private void bindTop(List<LiveMetaDataEntity> top) {
        for (View view : topViews) {
            listView.removeHeaderView(view);
        }
        topViews.clear();
        ArrayMap<Integer, LiveMetaDataEntity> topMap = new ArrayMap<Integer, LiveMetaDataEntity>();
        if (top != null) {
            for (LiveMetaDataEntity data : top) {
                // Keyed by publishid; duplicate ids keep the last entry in the map, yet every item
                // still gets its own header.
                topMap.put(data.getPublishid(), data);
                // LiveItemView is an inner class of the adapter, so it is created through this
                // adapter instance.
                LiveStudioAdapter.LiveItemView itemView = adapter.new LiveItemView(currentActivity);
                itemView.bindData(data, true);
                listView.addHeaderView(itemView);
                topViews.add(itemView);
            }
        }
        adapter.setTopDataMap(topMap);
    }

    private void finishLoad(boolean hasMore) {
        // Both are completed because either a pull-down or a scroll load could have started the
        // request.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(hasMore);
        refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        // Every completed load schedules the next, so refreshing continues load → schedule → run →
        // loadData(1).
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        // Without the isAdded check, a late callback after detach would keep reposting refreshes.
        if (!tabPaused && isAdded()) {
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    @Override
    public void onTabPauseFragment() {
        tabPaused = true;
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onTabResumeFragment() {
        tabPaused = false;
        // loadingView is non-null only after initView has run; before that no load starts, and
        // afterViewInit does the first one.
        if (loadingView != null) {
            loadData(1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Requests the next page that bindData recorded.
        loadData(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending post. A callback that still arrives reaches scheduleRefresh, where
        // isAdded being false stops a repost.
        handler.removeCallbacksAndMessages(null);
        cancleApiRequest(currentActivity, request);
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }
}
