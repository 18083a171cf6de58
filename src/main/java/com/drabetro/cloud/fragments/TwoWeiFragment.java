/*
 * Shows the Weibo tab or the WeChat tab in one list, swapping between two adapters that each have
 * their own item list. showTab records the tab, recolours the tab titles, sets the adapter,
 * cancels the running request and loads page 1. onScroll pages further using page, nextPage and
 * loading, which always belong to the tab being shown. The tab is captured when a request starts,
 * so an answer for a tab no longer shown is dropped.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.TwoWeiAdapter;
import com.drabetro.cloud.adapters.WeChatOutAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Weibo and WeChat: the Weibo posts, or the WeChat accounts with their articles, a tab each.
 * Args hideBack (no back button) and hideNav (no title bar, when a menu above names the page).
 */
public class TwoWeiFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private TextView weiboTab;
    private TextView wechatTab;
    private ListView listView;
    private TextView emptyText;
    /**
     * Each tab keeps its own items; switching tabs reloads page 1, and that page's answer clears
     * them.
     */
    private final List<TwoWeiEntity.MetaData> weiboItems = new ArrayList<TwoWeiEntity.MetaData>();
    private final List<TwoWeiEntity.MetaData> wechatItems = new ArrayList<TwoWeiEntity.MetaData>();
    private TwoWeiAdapter weiboAdapter;
    private WeChatOutAdapter wechatAdapter;
    /**
     * Which tab is shown, Weibo at the start; load picks the API by it.
     */
    private boolean weibo = true;
    private boolean loading;
    private boolean nextPage;
    /**
     * Last page loaded for the tab being shown.
     */
    private int page;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twowei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        View titleLayout = findView(R.id.title_layout);
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(currentActivity, back, R.string.txicon_top_back_48);
        // onClick finishes the activity for this button.
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.twowei_title);
        if (args != null && args.getBoolean("hideBack")) {
            // INVISIBLE hides the button but keeps its space in the title bar.
            back.setVisibility(View.INVISIBLE);
        }
        if (args != null && args.getBoolean("hideNav")) {
            titleLayout.setVisibility(View.GONE);
        }
        weiboTab = findView(R.id.twowei_tab_weibo);
        wechatTab = findView(R.id.twowei_tab_wechat);
        weiboTab.setOnClickListener(this);
        wechatTab.setOnClickListener(this);
        listView = findView(R.id.twowei_list);
        listView.setOnScrollListener(this);
        emptyText = findView(R.id.twowei_empty);
        weiboAdapter = new TwoWeiAdapter(currentActivity, weiboItems, false);
        wechatAdapter = new WeChatOutAdapter(currentActivity, wechatItems);
    }

    @Override
    protected void afterViewInit() {
        showTab(true);
    }

    private void showTab(boolean weibo) {
        this.weibo = weibo;
        int theme = ActivityUtils.getThemeColor(currentActivity);
        int normal = getResources().getColor(R.color.color_666666);
        weiboTab.setTextColor(weibo ? theme : normal);
        wechatTab.setTextColor(weibo ? normal : theme);
        listView.setAdapter(weibo ? weiboAdapter : wechatAdapter);
        // Cancels the other tab's request and clears the flag, so the new tab's page 1 starts at
        // once.
        cancleApiRequest(currentActivity, request);
        loading = false;
        load(1);
    }

    private void load(final int toPage) {
        // load does not test the flag itself: onScroll tests it, and showTab clears it before
        // calling.
        loading = true;
        // Captured now and compared with weibo in onSuccess; for example, a Weibo page arriving
        // after a switch to WeChat is ignored and touches neither page nor nextPage.
        final boolean forWeibo = weibo;
        AccountCallbacks.TwoWeiCallback callback = new AccountCallbacks.TwoWeiCallback() {
            @Override
            public void onFailure(String message) {
                loading = false;
                if (isAdded()) {
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(TwoWeiEntity entity) {
                loading = false;
                if (!isAdded() || forWeibo != weibo || entity == null) {
                    return;
                }
                List<TwoWeiEntity.MetaData> items = forWeibo ? weiboItems : wechatItems;
                // Page 1 clears this tab's items only when its answer arrives, so the old items
                // stay visible until then.
                if (toPage == 1) {
                    items.clear();
                }
                if (entity.getList() != null) {
                    items.addAll(entity.getList());
                }
                page = toPage;
                nextPage = entity.isNextpage();
                (forWeibo ? weiboAdapter : wechatAdapter).notifyDataSetChanged();
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (weibo) {
            request = ApiManager.getInstance().requestWeiboList(currentActivity, "", toPage, callback);
        } else {
            request = ApiManager.getInstance().requestWeChatList(currentActivity, "", "", toPage, callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            currentActivity.finish();
        } else if (v.getId() == R.id.twowei_tab_weibo && !weibo) {
            showTab(true);
        } else if (v.getId() == R.id.twowei_tab_wechat && weibo) {
            showTab(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page once the last row is visible, for example 15 + 5 >= 20; an empty
        // list never triggers it.
        if (nextPage && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleApiRequest(currentActivity, request);
    }
}
