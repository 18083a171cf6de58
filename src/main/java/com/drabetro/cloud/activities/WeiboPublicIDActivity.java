/*
 * Lists either a Weibo account's posts or a WeChat account's articles, chosen by the "type" extra,
 * with endless paging. load requests one page. On success it replaces the list for page 1 or
 * appends to it for later pages, records the page and whether another follows, and shows the empty
 * text when no items remain. onScroll asks for the next page once the last row is visible, and the
 * loading flag keeps this to one request at a time.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.TwoWeiAdapter;
import com.drabetro.cloud.adapters.WeChatOutAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * One Weibo account's posts (extra type 0) or one WeChat account's articles (type 1); extras id
 * and title.
 */
public class WeiboPublicIDActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private String id;
    /**
     * True for type 0 or a missing extra; any other value is treated as WeChat.
     */
    private boolean weibo;
    /**
     * The same list instance is shared with the adapter, which is notified after each change
     * rather than given a new list.
     */
    private final List<TwoWeiEntity.MetaData> items = new ArrayList<TwoWeiEntity.MetaData>();
    private BaseAdapter adapter;
    private TextView emptyText;
    private RequestHandle request;
    /**
     * Set before each request and cleared in both callbacks; while it is true, onScroll starts no
     * further page.
     */
    private boolean loading;
    /**
     * The server's next-page flag from the last successful page; it is false until page 1 arrives,
     * so scrolling cannot trigger a load first.
     */
    private boolean nextPage;
    /**
     * Last page received, 0 before page 1.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_public_id;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        weibo = getIntent().getIntExtra("type", 0) == 0;
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(getIntent().getStringExtra("title"));
        emptyText = findView(R.id.twowei_empty);
        ListView listView = findView(R.id.twowei_list);
        // Both adapters receive the same items list; the Weibo adapter also gets false as its
        // third argument.
        adapter = weibo ? new TwoWeiAdapter(this, items, false) : new WeChatOutAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void afterViewInit() {
        load(1);
    }

    private void load(final int toPage) {
        loading = true;
        AccountCallbacks.TwoWeiCallback callback = new AccountCallbacks.TwoWeiCallback() {
            @Override
            public void onFailure(String message) {
                loading = false;
                showToast(message);
            }

            @Override
            public void onSuccess(TwoWeiEntity entity) {
                loading = false;
                // A null entity clears loading but leaves items, page and nextPage unchanged, so
                // the next qualifying scroll requests the same page again.
                if (entity == null) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended to it.
                if (toPage == 1) {
                    items.clear();
                }
                if (entity.getList() != null) {
                    items.addAll(entity.getList());
                }
                page = toPage;
                nextPage = entity.isNextpage();
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (weibo) {
            // Only the latest handle is kept, so onDestroy cancels just the most recent page
            // request.
            request = ApiManager.getInstance().requestWeiboList(this, id, toPage, callback);
        } else {
            request = ApiManager.getInstance().requestWeChatList(this, id, "", toPage, callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, 5 visible and the first visible at 15, 15 + 5 >= 20 starts page +
        // 1; the totalItemCount > 0 check stops a load on an empty list.
        if (nextPage && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, request);
    }
}
