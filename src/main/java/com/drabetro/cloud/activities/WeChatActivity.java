/*
 * Shows one WeChat article. It requests page 1 of the WeChat list with the article's contentid,
 * then takes the first account and that account's first article. From these it fills the title
 * bar, the headline, the account line and a WebView. The back button finishes the screen, and
 * onDestroy cancels the stored request and then destroys the WebView.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

/**
 * An article of a WeChat account (extra contentid).
 */
public class WeChatActivity extends BaseActivity {

    private TextView titleText;
    private TextView infoText;
    private WebView contentView;
    /**
     * Handle of the only request this screen makes, kept so onDestroy can pass it to
     * cancleApiRequest.
     */
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        titleText = findView(R.id.wechat_title);
        infoText = findView(R.id.wechat_info);
        contentView = findView(R.id.wechat_content);
    }

    @Override
    protected void afterViewInit() {
        // Passes an empty account id and the contentid extra, the reverse of the call in
        // WeiboPublicIDActivity, and always asks for page 1; the callback writes to titleText,
        // infoText and contentView, so initView must have set them before a response arrives.
        request = ApiManager.getInstance().requestWeChatList(this, "", getIntent().getStringExtra("contentid"), 1,
                new AccountCallbacks.TwoWeiCallback() {
                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(TwoWeiEntity entity) {
                        // The response nests articles inside accounts; a missing or empty level at
                        // either depth shows the load-fail toast and leaves the views blank rather
                        // than failing on get(0).
                        if (entity == null || entity.getList() == null || entity.getList().isEmpty()
                                || entity.getList().get(0).getList() == null || entity.getList().get(0).getList().isEmpty()) {
                            showToast(R.string.load_fail_null);
                            return;
                        }
                        TwoWeiEntity.MetaData account = entity.getList().get(0);
                        TwoWeiCommonEntity article = account.getList().get(0);
                        ((TextView) findView(R.id.tx_indicatorcentra)).setText(account.getName());
                        titleText.setText(article.getTitle());
                        // The info line is the account name, two spaces, then the account's time.
                        infoText.setText(account.getName() + "  " + account.getTime());
                        // The article URL serves as the base URL, so relative links and images
                        // inside the HTML content resolve against it.
                        contentView.loadDataWithBaseURL(article.getUrl(), article.getContent(), "text/html", "utf-8", null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, request);
        // Runs after super.onDestroy and the request cancel; the WebView must not be used after
        // this call.
        contentView.destroy();
    }
}
