/*
 * Lists questions from requestPlatformQaList page by page and loads the next page when the list is
 * scrolled to its last row. load is the single entry point: page 1 replaces the adapter's rows and
 * sends faqId, and later pages append rows. The fields loading, nextPage and page carry the paging
 * state between the scroll listener and the request callbacks. The "mine" filter is switched from
 * the header text, and turning it on needs a login through ActivityUtils.loginOrAsk; when that
 * login finishes, an EventBus afterLogin event completes the switch. Subclasses set accountId and
 * override mineLoginType and bindAccount to limit the list to one account.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.PlatformQAAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The ask bar: the questions to all accounts, newest first (extra faqid: that one first), or
 * only the member's own.
 */
public class PlatformAskBarActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 20;

    /**
     * Null in this class, so requests cover all accounts; a subclass sets it in initView, before
     * afterViewInit makes the first load.
     */
    protected String accountId;
    protected TextView titleText;
    protected TextView mineText;
    private String faqId;
    private ListView listView;
    private TextView emptyText;
    private PlatformQAAdapter adapter;
    private RequestHandle request;
    private boolean mine;
    /**
     * True while a request is pending; onScroll checks it so that repeated scroll events at the
     * bottom start only one next-page request.
     */
    private boolean loading;
    /**
     * The server's isNextpage value for the last page loaded; while it is false, onScroll never
     * loads more.
     */
    private boolean nextPage;
    /**
     * The last page number applied to the adapter. It advances only on success, so a page that
     * failed is requested again the next time the list reaches the bottom.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
        // greenrobot EventBus calls the method named afterLogin with each posted
        // LoginAccountEntity until onDestroy unregisters this screen.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.platform_ask_bar);
        mineText = findView(R.id.qa_list_mine);
        mineText.setOnClickListener(this);
        findView(R.id.qa_list_header).setVisibility(View.GONE);
        listView = findView(R.id.qa_list);
        emptyText = findView(R.id.qa_list_empty);
        adapter = new PlatformQAAdapter(this, new ArrayList<PlatformQAEntity>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        load(1);
    }

    /** The login type this screen asks with to show the member's own questions. */
    protected LoginType mineLoginType() {
        return LoginType.PLATFORMMYQA;
    }

    /** Shows the account of the questions (only for one account's questions). */
    protected void bindAccount(PlatformAskBarEntity entity) {
    }

    protected void load(final int toPage) {
        // The pending request is passed to cancleApiRequest before a new one takes its place, so
        // request always holds the latest handle for onDestroy.
        cancleApiRequest(this, request);
        loading = true;
        request = ApiManager.getInstance().requestPlatformQaList(this, AccountUtils.getMemberId(this), accountId,
                toPage == 1 ? faqId : "", mine, toPage, PAGE_SIZE, new AccountCallbacks.PlatformAskBarCallback() {
                    @Override
                    public void onFailure(String message) {
                        loading = false;
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        loading = false;
                        // A null entity leaves the paging state, the rows and the empty text as
                        // they were.
                        if (entity == null) {
                            return;
                        }
                        bindAccount(entity);
                        // Page 1 replaces the rows, so a reload from toggleMine or onRestart does
                        // not append the same questions twice.
                        if (toPage == 1) {
                            adapter.clearItems();
                        }
                        adapter.addItems(entity.getList());
                        page = toPage;
                        nextPage = entity.isNextpage();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void toggleMine() {
        mine = !mine;
        mineText.setText(mine ? R.string.platform_qa_all : R.string.platform_qa_mine);
        load(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.qa_list_mine) {
            // Turning the filter off never needs a login. Turning it on goes ahead only when
            // loginOrAsk returns true; otherwise afterLogin may complete the switch later.
            if (mine || ActivityUtils.loginOrAsk(this, mineLoginType())) {
                toggleMine();
            }
        }
    }

    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        // Only a successful login of this screen's own type switches the filter, and only while it
        // is off, so a second event cannot switch it back.
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == mineLoginType() && !mine) {
            toggleMine();
        }
    }

    /** Back from a question or its detail: the list may have changed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1, which drops any later pages already shown.
        load(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PlatformQaDetailActivity.class);
        intent.putExtra("faqid", adapter.getItem(position).getFaqid());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 40 rows, first visible row 32 and 8 rows visible, 32 + 8 >= 40, so
        // page + 1 is requested. The totalItemCount > 0 check keeps an empty list from triggering
        // a load.
        if (nextPage && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(this, request);
    }
}
