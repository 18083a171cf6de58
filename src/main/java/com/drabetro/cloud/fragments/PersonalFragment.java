/*
 * Shows a channel's news with a bar of services placed among the rows, and keeps the services in a
 * local table. A pull down loads page 1 and scrolling to the end loads the next page. A page-1
 * answer also replaces the news, stores the offered services and takes the bar's row from the
 * server. showList then reads the shown services back from the table and builds or updates the
 * adapter; it runs again when the subscription screen posts SERVICE_EVENT. The adapter field
 * doubles as the mark that something has been shown in the current view.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化频道 (menu type "individualization", arg "entity"): the channel's news with pull to refresh
 * and load more, and a bar of the user's services (table personalservice, flag 2) at the row the
 * server names. The services are stored on the first load: recommended ones shown, the rest in
 * the pool (flag 3) that the subscription screen picks from; it posts "update_personal_service".
 */
public class PersonalFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PersonalView.OnGridItemClickListener {

    /**
     * Posted as a String event; only this exact value refreshes the bar.
     */
    public static final String SERVICE_EVENT = "update_personal_service";
    private static final int PAGE_SIZE = 10;
    private static final int FLAG_SHOWN = 2;
    private static final int FLAG_POOL = 3;

    private int menuId;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TextView emptyText;
    private PersonalNewsAdapter adapter;
    private final List<NewItem> news = new ArrayList<NewItem>();
    private int page;
    /**
     * Row index of the service bar from the last page-1 answer; showList caps it at the news
     * count.
     */
    private int servicePosition;
    private RequestHandle requestHandle;
    private DatabaseProvider<ServiceItemEntity> serviceDb;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the method name prefix onServiceUpdate and a String event, so EventBus
        // delivers to onServiceUpdateMainThread on the main thread. The unregister in onDestroy
        // pairs with this, so the registration lasts as long as the fragment, not its view.
        EventBus.getDefault().register(this, "onServiceUpdate", String.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MenuChildEntity entity = (MenuChildEntity) getArguments().getSerializable("entity");
        // A missing entity leaves menuId 0, which then scopes the request and every table query.
        menuId = entity == null ? 0 : entity.getMenuid();
        serviceDb = new DatabaseProvider<ServiceItemEntity>(currentActivity);
    }

    @Override
    protected void initView(View view) {
        // A view made again (the page came back into its pager) gets its list anew.
        adapter = null;
        pullListView = (PullToRefreshListView) findView(R.id.personal_listview);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        emptyText = (TextView) findView(R.id.personal_empty);
        // The empty text doubles as a retry button through onClick.
        emptyText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        pullListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(currentActivity, requestHandle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_empty) {
            emptyText.setVisibility(View.GONE);
            // Hidden first so the pull refresh is what shows while retrying.
            pullListView.doPullRefreshing(true, 50L);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        load(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        load(page + 1);
    }

    private void load(final int toPage) {
        requestHandle = ApiManager.getInstance().requestPersonal(currentActivity, menuId, toPage, PAGE_SIZE,
                new AccountCallbacks.PersonalCallback() {
                    @Override
                    public void onSuccess(PersonalEntity entity) {
                        stopRefreshing();
                        // A null answer or list is handled as a failure, so the same empty text or
                        // toast applies.
                        List<NewItem> lists = entity == null ? null : entity.getLists();
                        if (lists == null) {
                            onFailure(getString(R.string.load_fail));
                            return;
                        }
                        // page moves only on success, so a failed load-more asks for the same page
                        // again.
                        page = toPage;
                        if (toPage == 1) {
                            news.clear();
                            // The services and their row come only with page 1; later pages keep
                            // them.
                            storeServices(entity.getService());
                            servicePosition = entity.getServicepos();
                        }
                        for (NewItem item : lists) {
                            // Only rows with a content id can be marked read; each is checked with
                            // ReadedRecords.
                            if (!StringUtils.isEmpty(item.getContentid())
                                    && ReadedRecords.isContentRead(currentActivity, item.getContentid())) {
                                item.setIsReaded(1);
                            }
                        }
                        news.addAll(lists);
                        emptyText.setVisibility(View.GONE);
                        showList();
                        // More is offered while the page was not empty and fewer rows are held
                        // than the server's total: with a total of 25 and pages of 10, page 3
                        // brings the count to 25 and stops loading more.
                        pullListView.setHasMoreData(!lists.isEmpty() && news.size() < entity.getTotal());
                    }

                    @Override
                    public void onFailure(String message) {
                        stopRefreshing();
                        // adapter is null until a list was shown in this view, so the empty text
                        // appears only when nothing is on screen; otherwise the rows stay and the
                        // message becomes a toast.
                        if (adapter == null) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    private void stopRefreshing() {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }

    private void showList() {
        List<ServiceItemEntity> services = queryServices(" where menuid=? and flag=?",
                new String[]{menuId + "", FLAG_SHOWN + ""});
        // Keeps the bar within the list: a server position of 5 with 3 news rows gives 3.
        int position = Math.min(servicePosition, news.size());
        // The first show in a view builds and sets the adapter; later ones update it in place.
        if (adapter == null) {
            adapter = new PersonalNewsAdapter(currentActivity, news, 0, imageLoader, services, position, this);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(currentActivity, news, 0, services, position);
        }
    }

    /**
     * Keeps the channel's services in table personalservice: on the first load the recommended
     * ones are shown (at most one bar page, the "more" cell included), the rest pooled; later a new
     * service joins the pool and one no longer offered is dropped.
     */
    private void storeServices(List<ServiceItemEntity> offered) {
        if (offered == null) {
            return;
        }
        DatabaseManager db = DatabaseManager.getInstance(currentActivity);
        List<ServiceItemEntity> stored = queryServices(" where menuid=?", new String[]{menuId + ""});
        // No stored service for this menu means a first run, the only time recommended services go
        // on the bar.
        boolean first = stored.isEmpty();
        int shown = 0;
        for (ServiceItemEntity service : offered) {
            // A service already stored under the same module name keeps its row and flag, so the
            // user's choices survive later loads.
            if (find(stored, service.getModule_name()) != null) {
                continue;
            }
            // At most PAGE_SIZE - 1 services are shown, leaving a cell of the bar's page for the
            // more cell: if PAGE_SIZE were 8, the eighth recommended service and any after it
            // would go to the pool.
            boolean show = first && service.getRecommend() == 1 && shown < PersonalView.PAGE_SIZE - 1;
            shown += show ? 1 : 0;
            service.setMenuid(menuId);
            service.setNumber(PersonalView.PAGE_SIZE);
            service.setFlag(show ? FLAG_SHOWN : FLAG_POOL);
            db.save(serviceDb, service);
        }
        // Stored services missing from the new offer are deleted by id, whatever their flag.
        for (ServiceItemEntity service : stored) {
            if (find(offered, service.getModule_name()) == null) {
                db.deleteWhere(serviceDb, ServiceItemEntity.class, "id=?", new String[]{service.getId() + ""});
            }
        }
    }

    private List<ServiceItemEntity> queryServices(String where, String[] args) {
        List<ServiceItemEntity> list = DatabaseManager.getInstance(currentActivity).queryList(serviceDb,
                ServiceItemEntity.class, "personalservice", where, args);
        // A null query result becomes an empty list, so callers never check for null.
        return list == null ? new ArrayList<ServiceItemEntity>() : list;
    }

    private static ServiceItemEntity find(List<ServiceItemEntity> services, String moduleName) {
        for (ServiceItemEntity service : services) {
            // Matching is by module name only.
            if (service.getModule_name() != null && service.getModule_name().equals(moduleName)) {
                return service;
            }
        }
        return null;
    }

    /** EventBus, on the main thread: the subscription screen saved the user's services. */
    public void onServiceUpdateMainThread(String event) {
        // Ignored until a list has been shown in the current view; the next load reads the table
        // anyway.
        if (SERVICE_EVENT.equals(event) && adapter != null) {
            showList();
        }
    }

    @Override
    public void onGridItemClick(ServiceItemEntity item) {
        PersonalToActivity.open(currentActivity, item.getModule_name(), item.getLocal(), item.getName());
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        intent.putExtra("size", PersonalView.PAGE_SIZE);
        // The picker gets the bar size, how many services are shown now and how many are stored
        // for the menu.
        intent.putExtra("remomodsize", queryServices(" where menuid=? and flag=?",
                new String[]{menuId + "", FLAG_SHOWN + ""}).size());
        intent.putExtra("strCatID", menuId + "");
        intent.putExtra("pagesize", PersonalView.PAGE_SIZE);
        intent.putExtra("totallist", queryServices(" where menuid=?", new String[]{menuId + ""}).size());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows, so these are taken off before asking the adapter; a header
        // tap or a row beyond the adapter does nothing.
        int row = position - listView.getHeaderViewsCount();
        if (adapter == null || row < 0 || row >= adapter.getCount()) {
            return;
        }
        NewItem item = adapter.getNewsItem(row);
        if (StringUtils.isEmpty(item.getContentid())) {
            return;
        }
        // Marked read in ReadedRecords and on the item, then the adapter redraws its rows.
        ReadedRecords.markContentRead(currentActivity, item.getContentid());
        item.setIsReaded(1);
        adapter.notifyDataSetChanged();
        // Only rows with a content id go to the detail screen, and the tapped item's index is
        // found again in that list.
        List<NewItem> contents = new ArrayList<NewItem>();
        for (NewItem newItem : news) {
            if (!StringUtils.isEmpty(newItem.getContentid())) {
                contents.add(newItem);
            }
        }
        NewsItemEntity itemEntity = new NewsItemEntity();
        itemEntity.setLists(contents);
        itemEntity.setPosition(contents.indexOf(item));
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", itemEntity);
        ActivityUtils.startNewsDetailActivity(currentActivity, item.getAppid(), new Intent(), bundle, item, false);
    }
}
