/*
 * Shows a question thread fetched by faqid. The first entry of the returned list is the question
 * and the later entries are its follow-ups, all drawn by PlatformQaDetailAdapter, which is given
 * the screen width. The follow-up button opens PlatformQaEditActivity in "CONTINUE" mode with the
 * question's account and id. The thread is fetched again when the screen is returned to, so a new
 * follow-up appears.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.PlatformQaDetailAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PlatformQADetailEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A question (extra faqid) with its answer and follow-ups; its asker follows it up from here once
 * the last one is answered.
 */
public class PlatformQaDetailActivity extends BaseActivity {

    private String faqId;
    private ListView listView;
    private TextView continueText;
    private PlatformQaDetailAdapter adapter;
    /**
     * The first entry of the last non-empty result, and null until one arrives, which keeps
     * onClick from opening the editor before the thread has loaded.
     */
    private PlatformQAEntity question;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.platform_qa_detail);
        listView = findView(R.id.qa_detail_list);
        continueText = findView(R.id.qa_detail_continue);
        continueText.setOnClickListener(this);
        adapter = new PlatformQaDetailAdapter(this, new ArrayList<PlatformQAEntity>(),
                getResources().getDisplayMetrics().widthPixels);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        load();
    }

    private void load() {
        // No earlier request is cancelled here; request just takes the newest handle for
        // onDestroy.
        request = ApiManager.getInstance().requestPlatformQaDetail(this, faqId, new AccountCallbacks.PlatformQADetailCallback() {
            @Override
            public void onFailure(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(PlatformQADetailEntity entity) {
                List<PlatformQAEntity> list = entity == null ? null : entity.getList();
                // An empty or missing list keeps the rows and the button state from the previous
                // load.
                if (list == null || list.isEmpty()) {
                    return;
                }
                question = list.get(0);
                adapter.clearItems();
                adapter.addItems(list);
                // A question with a null memberid never matches, so the button stays hidden.
                boolean asker = question.getMemberid() != null
                        && question.getMemberid().equals(AccountUtils.getMemberId(PlatformQaDetailActivity.this));
                // The button shows only to the asker, and only when the last entry has an answer.
                // For example, an answered question followed by an unanswered follow-up keeps the
                // button hidden until that follow-up is answered.
                continueText.setVisibility(asker && list.get(list.size() - 1).isHasAnswer() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.qa_detail_continue && question != null) {
            Intent intent = new Intent(this, PlatformQaEditActivity.class);
            intent.putExtra("type", "CONTINUE");
            intent.putExtra("accountid", question.getAccountId());
            // parentid is always the first question's faqid, not the id of the last follow-up.
            intent.putExtra("parentid", question.getFaqid());
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(this, 0);
        }
    }

    /** Back from a follow-up question: show it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, request);
    }
}
