/*
 * Lists the comments of one topic, named by the topicSourceId extra, through the Cyan comment SDK,
 * PAGE_SIZE per page. load(page) is the single path for every fetch: the first load, pull down,
 * pull up, a tap on the empty or failure state and a return from a posted reply all go through it,
 * and the loading flag keeps two requests from overlapping. The topic_id from a successful
 * response is what the reply screen and the adapter's popup need, so writing only works after one
 * load has succeeded. A successful post sets RESULT_OK for the caller and reloads page 1.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.CommentFloorAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.fszx.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * The comments of a content (extra topicSourceId, its contentid), newest first, a page at a time;
 * a tap on a comment offers a reply, the bar below writes a comment. RESULT_OK when one was posted.
 */
public class CommentFloorListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private static final int PAGE_SIZE = 20;
    /**
     * Request code for ReplyCommentActivity; only its RESULT_OK triggers a reload.
     */
    private static final int REQUEST_REPLY = 500;
    private String topicSourceId;
    /**
     * 0 until the first successful load returns the topic's id.
     */
    private long topicId;
    /**
     * pageNo is the last page loaded and totalPages what the server last reported; together they
     * decide whether pull-up fetches more.
     */
    private int pageNo = 1;
    private int totalPages;
    private boolean loading;
    private CyanSdk cyanSdk;
    private CommentFloorAdapter adapter;
    private PullToRefreshListView listView;
    private RelativeLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private ProgressBar stateProgress;
    private TextView countText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comment_floor_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        cyanSdk = CyanSdk.getInstance(this);
        adapter = new CommentFloorAdapter(this);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        TextView title = findView(R.id.tx_indicatorcentra);
        title.setText(R.string.comment);
        countText = findView(R.id.comment_list_count);
        listView = findView(R.id.comment_listview);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        stateLayout = findView(R.id.news_content_BigImageView);
        stateLayout.setOnClickListener(this);
        stateImage = findView(R.id.add_load_image);
        stateText = findView(R.id.add_load_text);
        stateProgress = findView(R.id.add_load_progress);
        findView(R.id.comment_write_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showState(R.drawable.loading, R.string.loading);
        load(1);
    }

    private void load(final int page) {
        // A call while a request runs is dropped, not queued; a pull-down during a pull-up load is
        // ignored, and the completion of the running request closes both indicators.
        if (loading) {
            return;
        }
        loading = true;
        cyanSdk.loadTopic(topicSourceId, "", "", null, PAGE_SIZE, 0, null, "", 0, page,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp data) {
                        loading = false;
                        // Both refresh indicators are reset, since either gesture may have started
                        // this load.
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        topicId = data.topic_id;
                        adapter.ensurePopup(topicId, cyanSdk);
                        // pageNo only advances on success, so a failed pull-up retries the same
                        // page next time.
                        pageNo = page;
                        totalPages = data.total_page_no;
                        countText.setText(getString(R.string.comment_count, data.cmt_sum));
                        // Page 1 replaces the list, so a refresh or the reload after a reply does
                        // not duplicate comments; later pages append.
                        if (page == 1) {
                            adapter.replaceComments(data.comments);
                        } else {
                            adapter.appendComments(data.comments);
                        }
                        // Example: total_page_no 3 after loading page 3 gives false, and pull-up
                        // stops offering more.
                        listView.setHasMoreData(pageNo < totalPages);
                        if (adapter.getCount() == 0) {
                            showState(R.drawable.comment_nodata, R.string.no_comment);
                        } else {
                            stateLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        loading = false;
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        // With nothing listed a failure fills the state layout, which a tap
                        // retries; with comments already shown only a toast with the SDK's message
                        // appears.
                        if (adapter.getCount() == 0) {
                            showState(R.drawable.loading_cup, R.string.load_fail);
                        } else {
                            showToast(e.error_msg);
                        }
                    }
                });
    }

    private void showState(int imageRes, int textRes) {
        stateLayout.setVisibility(View.VISIBLE);
        stateText.setText(textRes);
        // The loading drawable is never displayed; it only selects the spinner instead of an
        // image.
        if (imageRes == R.drawable.loading) {
            stateProgress.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.GONE);
        } else {
            stateProgress.setVisibility(View.GONE);
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(imageRes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // The state layout reloads only when no request runs and the list is empty, so a
                // tap on the no-comments state also reloads page 1.
                if (!loading && adapter.getCount() == 0) {
                    showState(R.drawable.loading, R.string.loading);
                    load(1);
                }
                break;
            case R.id.comment_write_layout:
                // With commenting disabled a toast explains why; otherwise nothing opens until
                // topicId is known.
                if (!ActivityUtils.isCanComment(this)) {
                    showToast(R.string.notcomment);
                } else if (topicId != 0) {
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    startActivityForResult(intent, REQUEST_REPLY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            load(1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        load(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (pageNo < totalPages) {
            load(pageNo + 1);
        } else {
            // Past the last page the footer is closed and marked as having no more data, without a
            // request.
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }
}
