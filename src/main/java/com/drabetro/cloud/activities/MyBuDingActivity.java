/*
 * Shows the user's balance of a credit, today's claim count and a list of rules, and lets the user
 * send a sign request for it. initData reads the bind_id and credit extras, initView wires the
 * views, and afterViewInit sets up the adapter, tints the action layout and calls loadData.
 * loadData and bindBuDing both go through the shared ApiManager instance with bindId, and a
 * successful sign calls loadData again so the numbers refresh. A loading overlay switches through
 * showLoadState between a spinner, an empty state and a failure state, and tapping its image
 * retries the load.
 */
package com.drabetro.cloud.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.RuleAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class MyBuDingActivity extends BaseActivity {


    private RelativeLayout titleLayout;
    private TextView backView, titleText, integralText, actionText, todayNumText;
    private ImageView leftIcon;
    private TextView integralNumText;
    private ListView ruleListView;
    private RuleAdapter ruleAdapter;
    private LinearLayout buDingLayout;
    private RelativeLayout loadLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private ApiManager buDingManager;
    /**
     * Read from the bind_id extra and sent with every load and sign request.
     */
    private String bindId;
    /**
     * Display name of the credit, used in the title, the label and the today line.
     */
    private String creditText;

    @Override
    public void onClick(View v) {
        // The action text and the layout around it both send the same sign request. A tap on the
        // overlay image shows the spinner and then reloads.
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.tv:
                bindBuDing(null);
                break;
            case R.id.add_load_image:
                showLoadState(R.drawable.loading, R.string.loading);
                loadData();
                break;
            case R.id.ll_my_buding:
                bindBuDing(null);
                break;
        }
    }

    private void bindBuDing(View v) {
        // On success the message from the returned sign data is shown and loadData refreshes the
        // totals. On failure only the error text is shown, and the screen keeps its current
        // values.
        buDingManager.signBuDing(this, bindId, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String errorSr) {
                ToastUtils.show(activity, errorSr);
            }

            @Override
            public void onSuccess(BaseResultEntity buding) {
                ToastUtils.show(activity, buding.getData().getSign());
                loadData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myintegarl_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        buDingManager = ApiManager.getInstance();
        bindId = getIntent().getStringExtra("bind_id");
        // If StringUtils.isEmpty reports the credit extra empty, the buding_integarl string is
        // used. The title is then R.string.mine followed by that text.
        creditText = StringUtils.isEmpty(getIntent().getStringExtra("credit")) ? getString(R.string.buding_integarl) : getIntent().getStringExtra("credit");
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getString(R.string.mine) + creditText);
        leftIcon = (ImageView) findView(R.id.iv_indicatorleft);
        // INVISIBLE hides the left icon but keeps its space in the title bar.
        leftIcon.setVisibility(View.INVISIBLE);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);

        // The view with id news_content_BigImageView is the loading, empty and failure overlay on
        // this screen.
        loadLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);

        integralNumText = (TextView) findView(R.id.myintegarl_tv_num);
        integralText = (TextView) findView(R.id.myintegarl_tv);
        actionText = (TextView) findView(R.id.tv);
        ruleListView = (ListView) findView(R.id.myintegarl_lv);
        buDingLayout = (LinearLayout) findView(R.id.ll_my_buding);
        buDingLayout.setOnClickListener(this);
        actionText.setOnClickListener(this);
        todayNumText = (TextView) findView(R.id.today_num);
    }

    @Override
    protected void afterViewInit() {
        integralText.setText(creditText);
        ruleAdapter = new RuleAdapter();
        ruleListView.setAdapter(ruleAdapter);

        // The cast requires the layout's background to be a GradientDrawable, or it throws
        // ClassCastException. Setting its color applies the theme color and keeps the shape.
        GradientDrawable myGrad = (GradientDrawable) buDingLayout.getBackground();
        myGrad.setColor(ActivityUtils.getThemeColor(this));
        // The first load runs after the adapter exists, because onSuccess calls
        // ruleAdapter.setItems.
        loadData();
    }

    private void loadData() {

        buDingManager.getMyBuDing(this, bindId, new AccountCallbacks.MyBuDingCallback() {
            @Override
            public void onFailure(String errorSr) {
                // The error text from the callback is not shown. A generic toast and the failure
                // image appear instead, and the image stays clickable for a retry.
                showLoadFail(R.string.dataisfail);
            }

            @Override
            public void onSuccess(MyBuDingEntity buDing) {
                if (buDing != null) {
                    integralNumText.setText(buDing.getIntegral() + "");
                    // The line is a fixed prefix, then the credit name, then the count with no
                    // separator. For example, a credit named points with a count of 3 gives the
                    // prefix followed by points3.
                    todayNumText.setText("今日领取 " + creditText + buDing.getCount());
                    ruleAdapter.setItems(activity, buDing.getRule());
                    // With data present the overlay is hidden and the filled views show through.
                    loadLayout.setVisibility(View.GONE);
                } else {
                    // A null entity counts as no data, so the empty-state image appears in place
                    // of the failure image.
                    loadLayout.setVisibility(View.VISIBLE);
                    showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                }
            }
        });
    }


    /**
     * Shows the given message as a toast, then puts the overlay into the failure state.
     */
    private void showLoadFail(int showTxtID) {
        ToastUtils.show(activity, activity.getString(showTxtID));
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    /**
     * Always makes the overlay visible. The loading drawable id is only a marker and is never set
     * on the image: it swaps the image for the progress bar. Any other id is shown in the image,
     * which onClick also uses as the retry target.
     */
    private void showLoadState(int drawableId, int strId) {
        loadLayout.setVisibility(View.VISIBLE);
        loadText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadImage.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
            loadImage.setVisibility(View.VISIBLE);
        }
    }
}
