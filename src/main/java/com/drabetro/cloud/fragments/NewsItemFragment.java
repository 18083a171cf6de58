/*
 * Loads a channel's news page by page and shows it under an optional slide header. Every load goes
 * through loadData with a page number. Page 1 comes from a pull down, the failure view's retry or
 * reloadData; the next page comes from scrolling to the list end. showResult then replaces or
 * extends the shared items list, rebinds the slides on page 1, and returns the loading view and
 * both refresh indicators to rest. Read state is kept on the items themselves, set from the
 * application's list of read content ids and on each tap.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's news list (argument "entity", a MenuChildEntity): pull down to refresh, more at the
 * list end, the channel's slides as the list header, read rows greyed. A row opens its detail.
 */
public class NewsItemFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        ChildViewPager.OnSingleTouchListener, AdapterView.OnItemClickListener {

    /**
     * Never null after initData: a missing argument becomes an empty MenuChildEntity, so getMenuid
     * and getListid can always be called.
     */
    protected MenuChildEntity entity;
    protected PullToRefreshListView pullListView;
    protected ListView listView;
    protected LoadingView loadingView;
    private SlideNewsView slideNewsView;
    private NewsListAdapter adapter;
    private SlideNewsEntity slideEntity;
    /**
     * The adapter holds this same list, so it is changed in place and refreshData is called after
     * each change.
     */
    private final List<NewItem> items = new ArrayList<NewItem>();
    /** The last page shown. */
    private int page;
    /** When the list was last loaded from its first page (ms). */
    private long loadTime;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_item;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            entity = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (entity == null) {
            entity = new MenuChildEntity();
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // The failure view is hidden before the pull starts, and loadData shows it again
                // as loading only if the rows and slides are still empty.
                loadingView.setVisibility(View.GONE);
                pullListView.doPullRefreshing(true, 100);
            }
        });
        pullListView = findView(R.id.pull_list_view);
        // Loading more is started by scrolling to the end, not by pulling up.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        slideNewsView = new SlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        adapter = new NewsListAdapter(currentActivity, items, new ArrayList<String>(), entity.getListid());
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        pullListView.doPullRefreshing(true, 100);
    }

    /** The city whose news a local channel lists; null for every other channel. */
    protected String getCity() {
        return null;
    }

    private void loadData(final int loadPage) {
        // The full-page loading view appears only when nothing is on screen; otherwise the list
        // stays visible and only the loading flag is set.
        if (items.isEmpty() && !hasSlides()) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        // getCity is null here but a local channel's city, so the same request serves both kinds
        // of channel.
        request = ApiManager.getInstance().getMenuContentList(currentActivity, entity.getMenuid(), loadPage,
                AppConfig.DEF_PAGESIZE, getCity(), new AccountCallbacks.MenuListCallback() {
                    @Override
                    public void onSuccess(MenuListEntity result) {
                        showResult(loadPage, result);
                    }

                    @Override
                    public void onFailure(String message) {
                        showFailure(loadPage, message);
                    }
                });
    }

    private void showResult(int loadPage, MenuListEntity result) {
        // An answer arriving after the fragment has left its activity is dropped before it touches
        // any view.
        if (!isAdded()) {
            return;
        }
        // Any null on the way to the rows counts as an empty page.
        List<NewItem> lists = result == null || result.getList() == null || result.getList().getLists() == null
                ? new ArrayList<NewItem>() : result.getList().getLists();
        markRead(lists);
        // Page 1 replaces the rows and the slides; a later empty page keeps the rows and only says
        // there is no more.
        if (loadPage == 1) {
            items.clear();
            slideEntity = result == null ? null : result.getSlide();
            bindSlides();
        } else if (lists.isEmpty()) {
            showToast(R.string.channel_no_more);
        }
        items.addAll(lists);
        // page moves only on success, so a failed load-more asks for the same page again next
        // time.
        page = loadPage;
        if (loadPage == 1) {
            // Only a page-1 load resets the age that reloadData checks; loading more pages does
            // not.
            loadTime = System.currentTimeMillis();
        }
        // Rows without a content id but with a title are collected by their title and passed to
        // the adapter with the full list.
        List<String> tags = new ArrayList<String>();
        for (NewItem item : items) {
            if (item.getContentid() == null && item.getTitle() != null) {
                tags.add(item.getTitle());
            }
        }
        adapter.refreshData(currentActivity, items, tags, 1);
        // A page shorter than AppConfig.DEF_PAGESIZE ends loading more; a full page allows another
        // try, which may come back empty and show channel_no_more.
        pullListView.setHasMoreData(lists.size() >= AppConfig.DEF_PAGESIZE);
        if (items.isEmpty() && !hasSlides()) {
            loadingView.loadNoData();
        } else {
            loadingView.loadSuccess();
        }
        completeLoading();
    }

    private void showFailure(int loadPage, String message) {
        if (!isAdded()) {
            return;
        }
        // The failure view takes the page only when a page-1 load fails with nothing shown;
        // otherwise the rows stay and the message becomes a toast.
        if (loadPage == 1 && items.isEmpty() && !hasSlides()) {
            loadingView.loadFailed();
        } else {
            loadingView.loadSuccess();
            showToast(message);
        }
        completeLoading();
    }

    private void completeLoading() {
        loadingView.setIsLoading(false);
        // Both indicators are reset because the same path ends a pull down and a load-more.
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }

    private boolean hasSlides() {
        return slideEntity != null && slideEntity.getLists() != null && !slideEntity.getLists().isEmpty();
    }

    /** The slides head the list while the channel has some. */
    private void bindSlides() {
        if (hasSlides()) {
            // The header is added only once; later page-1 loads only rebind it.
            if (listView.getHeaderViewsCount() == 0) {
                slideNewsView.addHeaderToList(listView);
            }
            slideNewsView.bindData(listView, slideEntity);
            // qtime is scaled by 1000 before it is passed, so a qtime of 3.5 gives 3500.
            slideNewsView.startAutoScroll((long) (slideEntity.getQtime() * 1000.0f));
        } else if (listView.getHeaderViewsCount() > 0) {
            // With no slides now but a header from before, the header stays and is bound to the
            // new slide data, which may be null.
            slideNewsView.bindData(listView, slideEntity);
        }
    }

    /** Rows whose content was read before show as read. */
    private void markRead(List<NewItem> lists) {
        List<String> readIds = ((CmsCloudApplication) currentActivity.getApplication()).getAllReadStrings();
        for (NewItem item : lists) {
            // Only sets the flag; a row already marked is never cleared here.
            if (item.getContentid() != null && readIds.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(page + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is resolved through the list's own adapter, which counts header rows, so
        // the row's object is used rather than an index into items; only a NewItem with a content
        // id opens.
        Object row = parent.getAdapter().getItem(position);
        if (!(row instanceof NewItem) || ((NewItem) row).getContentid() == null) {
            return;
        }
        NewItem item = (NewItem) row;
        if (item.getIsReaded() != 1) {
            // On the first tap only, the read state is recorded on the item, in the application's
            // read list and through AppUtil, and the tapped view is recoloured.
            item.setIsReaded(1);
            ((CmsCloudApplication) currentActivity.getApplication()).addItemReadStrs(item.getContentid());
            AppUtil.addStringToReadedString(currentActivity, item.getContentid());
            ReadedRecords.setViewReadedColor(currentActivity, view);
        }
        // The detail list holds only rows with a content id, so the position is found again in it:
        // with rows tag, A, B, tapping B gives index 1.
        List<NewItem> contents = new ArrayList<NewItem>();
        for (NewItem each : items) {
            if (each.getContentid() != null) {
                contents.add(each);
            }
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(contents.indexOf(item));
        newsItemEntity.setLists(contents);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        ActivityUtils.startNewsDetailActivity(currentActivity, item.getAppid(), new Intent(), bundle, item, false);
    }

    /** A slide opens its detail, the other slides a swipe away. */
    @Override
    public void onSingleTouch(int position) {
        if (!hasSlides()) {
            return;
        }
        List<NewItem> newItems = new ArrayList<NewItem>();
        // Each slide is turned into a NewItem so the detail screen gets the same kind of list as a
        // row tap; the touched position indexes that list.
        for (SlideNewItem slide : slideEntity.getLists()) {
            newItems.add(ActivityUtils.slideNewItemToNewItem(slide));
        }
        ActivityUtils.startNewsDetailActivity(currentActivity, position, newItems);
    }

    /** Refreshes a list loaded longer ago than AppConfig.REFRESH_HOUR. */
    @Override
    public void reloadData() {
        // Skipped before the view exists and while a refresh runs. loadTime starts at 0, so a list
        // never loaded from page 1 refreshes on the first call.
        if (pullListView != null && !pullListView.isPullRefreshing()
                && System.currentTimeMillis() - loadTime > AppConfig.REFRESH_HOUR) {
            listView.setSelection(0);
            pullListView.doPullRefreshing(true, 100);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isAdded stays true when only the view is destroyed, so the pending request is handed to
        // cancleApiRequest here before its callbacks could reach the old views.
        cancleApiRequest(currentActivity, request);
    }
}
