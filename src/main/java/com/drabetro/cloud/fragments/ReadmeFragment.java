/*
 * Shows a menu's news page as a pull-to-refresh list with a slide header, cached per menuId. The
 * first pull reads the cached entity and read-ID list on a worker thread, then posts to the
 * main-thread handler, which either requests fresh data or shows the cache. Network results pass
 * through showResult, which picks the loading state, writes the cache on a worker thread, binds
 * slides and list, ends the pull and stamps the refresh time. readmeEntity is the shared state:
 * the cache read and the network callback write it, and binding and slide taps read it.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ReadmeNewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class ReadmeFragment extends BaseFragment implements ChildViewPager.OnSingleTouchListener,
    PullToRefreshBases.OnRefreshListener<ListView> {

  /**
   * Preference key for the last refresh time, stored in seconds; 0 means no refresh has been saved
   * yet.
   */
  private final String refreshTimeKey = "readme_refresh_time";
  private PullToRefreshListView pullListView;
  private ListView listView;
  private ReadmeNewsAdapter adapter;
  private RequestHandle apiRequest;
  private SlideNewsView slideNewsView;
  private LoadingView loadingView;
  private ReadmeEntity readmeEntity;
  private ArrayList<String> readedIds;
  private int menuId;
  private long lastRefreshTime;
  /**
   * True until the first pull-down, which reads the cache instead of the network.
   */
  private boolean firstLoad = true;

  private final int msgLoadNetwork = 100;
  private final int msgLoadLocal = 101;
  private final int loadTypeFirst = 1;
  private final int loadTypeMore = 2;
  /**
   * Runs on the main looper so the worker that reads the cache can hand its decision back to the
   * UI thread; msgLoadLocal shows whatever the cache gave as if it were a successful load.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case msgLoadNetwork:
          loadData(loadTypeFirst);
          break;
        case msgLoadLocal:
          showResult(true, loadTypeFirst);
          break;
      }
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.layout_fragment_readme;
  }

  @Override protected void initData(Bundle savedInstanceState) {
    if (getArguments() != null) {
      menuId = getArguments().getInt("menu_id");
    }
  }

  @Override protected void initView(View view) {
    loadingView = (LoadingView) findView(R.id.loading_view);
    // Retry hides the error state and starts a new pull; the first pull has already cleared
    // firstLoad, so this one goes to the network.
    loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
      @Override public void onFailedClick() {
        loadingView.setVisibility(View.GONE);
        pullListView.doPullRefreshing(true, 100);
      }
    });
    pullListView = (PullToRefreshListView) findView(R.id.pull_list_view);
    pullListView.setScrollLoadEnabled(false);
    pullListView.setPullLoadEnabled(false);
    pullListView.setOnRefreshListener(this);
    listView = pullListView.getRefreshableView();
    slideNewsView = new SlideNewsView(currentActivity);
    slideNewsView.setSingleTouchListener(this);
    adapter = new ReadmeNewsAdapter();
    listView.setAdapter(adapter);
  }

  @Override protected void afterViewInit() {
    // Stored in seconds, so it is multiplied by 1000 before formatting, matching the milliseconds
    // saveRefreshTime passes to the same formatter.
    lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
        refreshTimeKey, 0);
    String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
    pullListView.setLastUpdatedLabel(text);
    // Starts the initial pull; with firstLoad still true the refresh callback reads the cache
    // first.
    pullListView.doPullRefreshing(true, 100);
  }

  /**
   * Called at the end of every showResult, success or failure, so both the label and the stored
   * seconds move forward each time.
   */
  private void saveRefreshTime() {
    String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
    lastRefreshTime = System.currentTimeMillis() / 1000;
    XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey,
        lastRefreshTime);
    if (pullListView != null) {
      pullListView.setLastUpdatedLabel(text);
    }
  }

  private void loadData(final int loadType) {
    // While the loading view reports a request in flight, further pulls start no new request.
    if (loadingView.isLoading()) {
      return;
    }
    loadingView.setIsLoading(true);
    // The handle is kept so onDestroy can cancel a request still pending.
    apiRequest = ApiManager.getInstance().getReadmeData(currentActivity, menuId,
        new AccountCallbacks.ReadmeLoadCallback() {
          @Override public void onSuccess(ReadmeEntity entity) {
            readmeEntity = entity;
            showResult(true, loadType);
          }

          @Override public void onFailure(String errorSr) {
            showResult(false, loadType);
          }
        });
  }

  /**
   * Example: a success with two slides and no list items binds; a success with neither shows no
   * data. A failure on a first load falls back to any cached entity, while a failure on a later
   * pull keeps the current content and only marks loading done.
   */
  private void showResult(boolean isSuccess, int loadType) {
    if (isSuccess) {
      boolean isEmptySlide = readmeEntity == null || readmeEntity.getSlides() == null ||
          readmeEntity.getSlides().getLists() == null ||
          readmeEntity.getSlides().getLists().size() == 0;
      boolean isEmptyList = readmeEntity == null || readmeEntity.getLists() == null ||
          readmeEntity.getLists().size() == 0;
      if (readmeEntity == null || (isEmptyList && isEmptySlide)) {
        loadingView.loadNoData();
      } else {
        loadingView.loadSuccess();
        // Only non-empty results reach the cache, so an empty response does not overwrite what was
        // stored.
        saveToLocal();
        bindData();
      }
    } else if (loadType == loadTypeFirst) {
      if (readmeEntity != null) {
        bindData();
      } else {
        loadingView.loadFailed();
      }
    } else {
      loadingView.loadSuccess();
    }
    if (pullListView != null) {
      pullListView.onPullDownRefreshComplete();
    }
    saveRefreshTime();
  }

  private void bindData() {
    // showResult can bind many times; the header count guard keeps the slide header from being
    // added twice.
    if (listView.getHeaderViewsCount() == 0) {
      slideNewsView.addHeaderToList(listView);
    }
    slideNewsView.bindData(listView, readmeEntity.getSlides());
    if (readmeEntity.getSlides() != null) {
      // qtime is in seconds: a qtime of 3.5 gives an auto-scroll interval of 3500 ms.
      slideNewsView.startAutoScroll((long) (readmeEntity.getSlides().getQtime() * 1000.0f));
    }
    adapter.setItems(currentActivity, readmeEntity.getLists());
  }

  @Override public void onClick(View v) {

  }

  @Override public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    if(firstLoad) {
      firstLoad = false;
      loadFromLocal();
    }
    else {
      // With no cache and no earlier result, the pull counts as a first load, so a failure shows
      // the error state instead of an empty list.
      if(readmeEntity == null) {
        loadData(loadTypeFirst);
      }
      else {
        loadData(loadTypeMore);
      }
    }
  }

  @Override public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

  }

  @Override public void onSingleTouch(int position) {
    if (readmeEntity == null || readmeEntity.getSlides() == null) {
      return;
    }
    // Slides are converted in order, so position indexes the same item in the detail screen's
    // list.
    List<NewItem> newItems = new ArrayList<>();
    List<SlideNewItem> slideNewItems = readmeEntity.getSlides().getLists();
    for (SlideNewItem slideNewItem : slideNewItems) {
      newItems.add(ActivityUtils.slideNewItemToNewItem(slideNewItem));
    }
    ActivityUtils.startNewsDetailActivity(currentActivity, position, newItems);
  }

  /**
   * 保存到本地
   */
  private void saveToLocal() {
    // A new worker thread per save that quits after its single message, keeping the file write off
    // the UI thread; the file name carries menuId so each menu has its own cache.
    HandlerThread handlerThread = new HandlerThread("save_local");
    handlerThread.start();
    new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String entityFile = "readme_entity_" + menuId;
        AppUtil.saveDataToLocate(currentActivity, entityFile, readmeEntity);
        handlerThread.quit();
      }
    }.sendEmptyMessage(0);
  }

  /**
   * 加载本地数据
   */
  private void loadFromLocal() {
    HandlerThread handlerThread = new HandlerThread("query_local");
    handlerThread.start();
    new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String entityFile = "readme_entity_" + menuId;
        String readedIdListFile = "readme_readid_list_" + menuId;
        readmeEntity = (ReadmeEntity) AppUtil.loadDataFromLocate(currentActivity,
            entityFile);
        readedIds = (ArrayList<String>) AppUtil.loadDataFromLocate(currentActivity,
            readedIdListFile);
        // A missing read-ID file yields an empty list, so the adapter is given a non-null list.
        if(readedIds == null) {
          readedIds = new ArrayList<>();
        }
        adapter.setReadState(readedIds, menuId);
        // Both values are in seconds. Example: last refresh at 1000 and now 1400 gives 400, over
        // the 300-second limit, so with network available the handler requests fresh data; with
        // now at 1200 it would show the cache.
        long distanceTime = System.currentTimeMillis() / 1000 - lastRefreshTime;
        Message message = Message.obtain();
        //手动刷新间隔5分钟
        if(AppUtil.isNetworkAvailable(currentActivity)
            && (readmeEntity == null || distanceTime > 5 * 60 || lastRefreshTime == 0)) {
          message.what = msgLoadNetwork;
          handler.sendMessage(message);
        }
        else {
          message.what = msgLoadLocal;
          handler.sendMessage(message);
        }
        handlerThread.quit();
      }
    }.sendEmptyMessage(0);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancels a request still in flight when the fragment goes away.
    cancleApiRequest(currentActivity, apiRequest);
  }
}
