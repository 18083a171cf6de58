/*
 * Pages through the member's exchange records into ExchangeRecordAdapter. loadPage asks ApiManager
 * for a 1-based page of PAGE_SIZE rows, with this activity as the callback. onSuccess appends the
 * rows and keeps the server's total, onScroll asks for the next page when the end comes into view,
 * and onFailure steps the page number back. The loading flag, shared by these methods, keeps one
 * request out at a time. A single overlay, loadLayout, shows either no data, a failure with a
 * retry image, or progress.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.adapters.ExchangeRecordAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.fszx.R;

/**
 * The exchanges of the member "bind_id", newest first, a page at a time as the list is scrolled
 * to its end; "statement" is the mall's hint shown above them. A row opens its goods.
 */
public class MyExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, AccountCallbacks.ExchangeRecordCallback {

    /**
     * This is the number of rows per page. With a total of 45, pages 1, 2 and 3 bring 20, 20 and 5
     * rows.
     */
    private static final int PAGE_SIZE = 20;

    private String bindId;
    private String statement;
    private ExchangeRecordAdapter adapter;
    private RelativeLayout loadLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    /**
     * page is the last page asked for; total is the row count the server last reported.
     */
    private int page;
    private int total;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_exchange;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.exchange_record_title);
        if (!StringUtils.isEmpty(statement)) {
            TextView statementText = findView(R.id.exchange_statement);
            statementText.setText(statement);
            statementText.setVisibility(View.VISIBLE);
        }
        loadLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);
        adapter = new ExchangeRecordAdapter();
        // The list starts empty, and pages are only ever appended, never replaced.
        adapter.setItems(this, new java.util.ArrayList<ExchangeRecordGood>());
        ListView listView = findView(R.id.exchange_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The first page loads once the views exist.
        loadPage(1);
    }

    private void loadPage(int page) {
        loading = true;
        // The page number is recorded before the answer arrives, so onFailure can undo it.
        this.page = page;
        ApiManager.getInstance().getExchangeRecords(this, bindId, page, PAGE_SIZE, this);
    }

    @Override
    public void onSuccess(ExchangeRecordGoodListEntity entity) {
        loading = false;
        // A null answer or a null list adds nothing and keeps the old total.
        if (entity != null && entity.getList() != null) {
            total = entity.getTotal();
            adapter.addItems(entity.getList());
        }
        // With no rows at all the no-data state shows; otherwise the overlay is hidden.
        if (adapter.getCount() == 0) {
            showLoadState(R.drawable.comment_nodata, R.string.exchange_record_none);
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String message) {
        loading = false;
        ToastUtils.show(this, message);
        if (adapter.getCount() == 0) {
            // The failure state appears only while the list is empty, and its image doubles as the
            // retry button.
            showLoadState(R.drawable.loading_cup, R.string.load_fail);
        } else {
            // With rows already shown, the failed page number is taken back so the next scroll to
            // the end asks for it again. For example, a failed page 3 leaves page at 2, and
            // onScroll then loads 3.
            page--;
        }
    }

    private void showLoadState(int drawableId, int textId) {
        loadLayout.setVisibility(View.VISIBLE);
        loadText.setText(textId);
        // The loading drawable is never shown as an image; it selects the progress bar instead of
        // loadImage.
        if (drawableId == R.drawable.loading) {
            loadImage.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
            loadImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.add_load_image:
                // Retry works only while idle. It asks for page 1, because this image shows only
                // while the list is empty.
                if (!loading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    loadPage(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExchangeRecordGood record = adapter.getItem(position);
        // Rows without a goods id do nothing when tapped; for the others, the mall hint goes along
        // to the goods page.
        if (record != null && !StringUtils.isEmpty(record.getGoods_id())) {
            Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
            intent.putExtra("goods_id", record.getGoods_id());
            intent.putExtra("statement", statement);
            startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load fires when the last row is visible, nothing is loading and there are fewer rows
        // than total. For example, 20 of 45 loads page 2, while 45 of 45 stops. Requiring
        // totalItemCount above 0 keeps an empty list from asking before the first page arrives.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && adapter.getCount() < total) {
            loadPage(page + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
