/*
 * Fetches an account's main data with getPlatformMain and shows a loading panel while it waits. On
 * success the panel is hidden and a PlatformDetailFragment, given the whole PlatformMainEntity, is
 * put into platform_detail_container. On failure the panel shows the message together with a retry
 * image that calls load again.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.fragments.PlatformDetailFragment;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

/**
 * An account's home (extra accountid): loads the account and shows it in a PlatformDetailFragment.
 */
public class PublicPlatformDetailActivity extends BaseFragmentActivity {

    private String accountId;
    private View loadLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_public_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        loadLayout = findView(R.id.load_layout);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);
    }

    @Override
    protected void afterViewInit() {
        load();
    }

    /**
     * Every call first puts the panel back into its loading state, so a retry after a failure
     * shows progress again.
     */
    private void load() {
        loadProgress.setVisibility(View.VISIBLE);
        loadImage.setVisibility(View.GONE);
        loadText.setText(R.string.loading);
        // Requests page 1 with 20 items for this account, with an empty last argument; the result
        // is handed to the fragment whole.
        request = ApiManager.getInstance().getPlatformMain(this, AccountUtils.getMemberId(this), 1, 20, accountId, "",
                new AccountCallbacks.PlatformRefreshCallback() {
                    @Override
                    public void onFailure(String message) {
                        loadProgress.setVisibility(View.GONE);
                        loadImage.setVisibility(View.VISIBLE);
                        loadText.setText(message);
                    }

                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        // A response without an account is shown the same way as a failure, with
                        // the retry image.
                        if (entity == null || entity.getAccount() == null) {
                            onFailure(getString(R.string.load_fail_null));
                            return;
                        }
                        loadLayout.setVisibility(View.GONE);
                        PlatformDetailFragment fragment = new PlatformDetailFragment();
                        Bundle bundle = new Bundle();
                        // The entity is passed in the fragment's arguments as a Serializable under
                        // the key "PlatformMainEntity".
                        bundle.putSerializable("PlatformMainEntity", entity);
                        fragment.setArguments(bundle);
                        // replace rather than add, so repeated successes leave a single fragment.
                        // commitAllowingStateLoss avoids the IllegalStateException that commit
                        // throws when the response arrives after the activity has saved its state.
                        getSupportFragmentManager().beginTransaction().replace(R.id.platform_detail_container, fragment)
                                .commitAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.add_load_image) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request that is still running is cancelled.
        if (request != null && !request.isFinished()) {
            request.cancel(true);
        }
    }
}
