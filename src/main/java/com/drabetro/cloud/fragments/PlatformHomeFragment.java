/*
 * Pages through an account's articles of one category in a list. afterViewInit loads page 1, and
 * onScroll asks for page + 1 while the server reports a next page. The loading flag lets only one
 * request run at a time. page and nextPage change only on success, so a page that failed is asked
 * for again on the next scroll to the end. A tap opens the article's detail screen by its content
 * id.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.PlatformNewsDetailActivity;
import com.drabetro.cloud.adapters.PlatformItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

/**
 * One category page of an account's home: the account's articles of that category (all of them
 * on the "newest" page), a page more when scrolled to the end.
 */
public class PlatformHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Items asked for in each request; whether more are fetched depends on the server's next-page
     * flag, not on this count.
     */
    private static final int PAGE_SIZE = 20;

    private String accountId;
    private String categoryId;
    private ListView listView;
    private TextView emptyText;
    private PlatformItemAdapter adapter;
    private RequestHandle request;
    /**
     * Last page that loaded successfully; 0 until the first success.
     */
    private int page;
    /**
     * The next-page flag from the last success; while it is false, onScroll asks for nothing more.
     */
    private boolean nextPage;
    /**
     * True while a request is out; load returns at once while it is set.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getArguments().getString("accountId");
        categoryId = getArguments().getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.platform_home_list);
        emptyText = findView(R.id.platform_home_empty);
        adapter = new PlatformItemAdapter(currentActivity, new ArrayList<PlatformItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void afterViewInit() {
        load(1);
    }

    /** Loads the first page again. */
    public void reloadData() {
        // listView is set in initView, so a call before the view exists does nothing.
        if (listView != null) {
            // Cleared so that load(1) is not refused because of a page request still running; that
            // request is cancelled on the next line.
            loading = false;
            cancleApiRequest(currentActivity, request);
            load(1);
        }
    }

    private void load(final int toPage) {
        if (loading) {
            return;
        }
        loading = true;
        request = ApiManager.getInstance().requestPlatformContents(currentActivity, accountId, categoryId, toPage, PAGE_SIZE,
                new AccountCallbacks.PlatformCallback() {
                    @Override
                    public void onFailure(String message) {
                        loading = false;
                        if (isAdded()) {
                            emptyText.setText(message);
                            // The message shows only when nothing is listed; if a later page
                            // fails, the items already shown stay and the text stays hidden.
                            emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        loading = false;
                        // A detached fragment or an answer with no list leaves the items, page and
                        // nextPage unchanged.
                        if (!isAdded() || entity == null || entity.getList() == null) {
                            return;
                        }
                        // Page 1 replaces the items and later pages append; for example, after
                        // pages 1 and 2 of 20 each, the adapter holds 40.
                        if (toPage == 1) {
                            adapter.clearItems();
                        }
                        adapter.addItems(entity.getList().getData());
                        page = toPage;
                        nextPage = entity.isNextpage();
                        // The empty text goes back to the no-article string, which shows only if
                        // the list is still empty.
                        emptyText.setText(R.string.platform_no_article);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", adapter.getItem(position).getContentId());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible, for example first 15 plus 5 visible reaching a total
        // of 20. totalItemCount > 0 keeps an empty list from paging, and loading stops the
        // repeated onScroll calls from sending a second request.
        if (nextPage && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request still out when the fragment is destroyed.
        cancleApiRequest(currentActivity, request);
    }
}
