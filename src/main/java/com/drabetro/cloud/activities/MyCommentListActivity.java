/*
 * Lists the signed-in user's own comments, fetched page by page from the Cyan SDK into a
 * pull-to-refresh list. afterViewInit starts an initial pull refresh. A pull-down resets the
 * paging, a pull-up loads the next page, and tapping the overlay retries. loadComments first logs
 * in to the SDK through ActivityUtils.loginCyanSDK when there is no access token, then requests
 * the page, and the loggingIn and requesting flags stop overlapping calls. A totalPages of 0 marks
 * a fresh load that replaces the list, any other value appends, and a failure restores the
 * counters saved at the last success.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MyCommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class MyCommentListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * currentPage is the 1-based page to request next. nextPage and lastTotalPages keep the values
     * from the last successful response so that a failed request can roll back. totalPages is 0
     * until a response arrives after a reset.
     */
    private int currentPage = 1, nextPage = 1, pageSize = 10, totalPages, lastTotalPages;
    /**
     * loadComments returns at once while either flag is true.
     */
    private boolean loggingIn = false, requesting = false;

    private RelativeLayout titleLayout;
    private TextView backView, titleText;
    private PullToRefreshListView commentListView;
    private MyCommentAdapter commentAdapter;
    /**
     * Holds the comments of a fresh load. Later pages are passed to commentAdapter.addItems and
     * are not added to this list.
     */
    private List<ReplySendComment> comments;
    private RelativeLayout emptyLayout;
    private ProgressBar loadProgress;
    private ImageView emptyImage;
    private TextView emptyText;
    private CyanSdk cyanSdk;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // A tap on the overlay while a request is running is ignored.
                if (!requesting) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    loadComments();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_mycomment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cyanSdk = CyanSdk.getInstance(this);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.my_comment);
        commentListView = (PullToRefreshListView) findView(R.id.my_comment_listview);
        commentListView.setPullLoadEnabled(true);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(this);
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyLayout.setOnClickListener(this);
        emptyLayout.setOnTouchListener(this);
        emptyImage = (ImageView) findView(R.id.add_load_image);
        emptyText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    /**
     * Sets only the overlay's text and its image or spinner. Callers set emptyLayout's visibility
     * themselves.
     */
    private void showLoadState(int drawableId, int strId) {
        emptyText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            emptyImage.setImageResource(drawableId);
        }
    }

    @Override
    protected void afterViewInit() {
        comments = new ArrayList<>();
        commentAdapter = new MyCommentAdapter();
        commentListView.getRefreshableView().setAdapter(commentAdapter);
        // The list stays invisible behind the spinner until the first response chooses between the
        // list and the empty state. doPullRefreshing then starts the initial refresh after 50 ms.
        commentListView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        commentListView.doPullRefreshing(true, 50L);
        commentListView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.selector_item_bg));
    }

    /**
     * On success loggingIn is cleared before loadComments is called, because loadComments returns
     * early while the flag is set. On error the failure image appears only if the overlay is
     * already visible, and finishLoading stops both refresh indicators.
     */
    private void loginCyan() {
        loggingIn = true;
        ActivityUtils.loginCyanSDK(this, new CallBack() {
            @Override
            public void success() {
                loggingIn = false;
                loadComments();
            }

            @Override
            public void error(CyanException cyanException) {
                if (emptyLayout.getVisibility() == View.VISIBLE) showLoadState(R.drawable.loading_cup, R.string.load_fail);
                loggingIn = false;
                finishLoading();
            }
        });
    }

    private void loadComments() {
        if (loggingIn || requesting) return;
        // A null access token sends the call to loginCyan, whose success callback calls this
        // method again.
        if (cyanSdk.getAccessToken() == null) {
            loginCyan();
        } else {
            requesting = true;
            try {
                // getUserComments can also throw CyanException directly. The catch below rolls the
                // counters back the same way onRequestFailed does, but leaves the overlay
                // unchanged.
                cyanSdk.getUserComments(currentPage, pageSize, new CyanRequestListener<UserCommentResp>() {
                    @Override
                    public void onRequestSucceeded(UserCommentResp data) {
                        requesting = false;
                        finishLoading();
                        // totalPages is 0 before the first success and after onPullDownToRefresh,
                        // so this branch replaces the list and computes the page count again.
                        if (totalPages == 0) {
                            String lastUpdateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
                            commentListView.setLastUpdatedLabel(lastUpdateTime);
                            comments.clear();
                            int total = data.total_number;
                            // Ceiling division. A total_number of 25 with pageSize 10 gives 25 /
                            // 10 = 2, plus 1 for the remainder, so 3 pages. 20 gives exactly 2. 0
                            // gives 0, so the next response also takes this branch.
                            totalPages = (total % pageSize == 0) ? total / pageSize : (total / pageSize + 1);
                            lastTotalPages = totalPages;
                            comments.addAll(data.comments);
                            commentAdapter.setItems(MyCommentListActivity.this, comments);
                        // An empty fresh load shows the no-data overlay; otherwise the overlay is
                        // hidden and the list is shown.
                        if (comments.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            commentListView.setVisibility(View.INVISIBLE);
                            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            commentListView.setVisibility(View.VISIBLE);
                        }
                        } else commentAdapter.addItems(data.comments);
                        // The page number advances only on success, and nextPage records it as the
                        // rollback point; after page 1 loads, both are 2.
                        currentPage++;
                        nextPage = currentPage;
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // The failure image appears only when the overlay is already visible. A
                        // failed load-more over a visible list therefore only stops the
                        // indicators.
                        if (emptyLayout.getVisibility() == View.VISIBLE) showLoadState(R.drawable.loading_cup, R.string.load_fail);
                        requesting = false;
                        finishLoading();
                        // Restores the counters from the last success, so the next attempt
                        // requests the same page.
                        currentPage = nextPage;
                        totalPages = lastTotalPages;
                    }
                });
            } catch (CyanException e) {
                e.printStackTrace();
                finishLoading();
                currentPage = nextPage;
                totalPages = lastTotalPages;
            }
        }
    }

    /**
     * Clears requesting and closes both indicators, whichever gesture started the load.
     */
    private void finishLoading() {
        requesting = false;
        commentListView.onPullDownRefreshComplete();
        commentListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down during a running request only closes its own indicator and lets the running
        // request continue.
        if (requesting) {
            commentListView.onPullDownRefreshComplete();
            return;
        }
        // Page 1 with totalPages 0 makes the next success replace the list.
        currentPage = 1;
        totalPages = 0;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // currentPage - 1 is the number of pages loaded. After 2 of 3 pages, currentPage is 3 and
        // pageCount 2 < 3, so page 3 is fetched. After all 3 pages, 3 is not < 3, so the
        // end-of-data path runs. With no comments, totalPages is 0 and this path runs as well.
        int pageCount = currentPage - 1;
        if (pageCount < totalPages) loadComments();
        else {
            // Stops the indicators, tells the list there is no more data and shows the end-of-data
            // message.
            finishLoading();
            commentListView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }
}
