/*
 * Shows one consult question as the single item of a list. It loads the consult start data first
 * and then the detail, and the detail loads whether or not the start data arrives. stateText
 * serves as the loading and failure label and as a retry button that reloads only the detail. A
 * reply's action opens a three-part rating dialog; a complete rating is sent, and the detail the
 * server returns replaces the one shown.
 */
package com.drabetro.cloud.activities.consult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ConsultDetailAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A consult question (extra "contentId"; "groupName" and "pv" from the list) with its contents,
 * transfers and replies; the asker rates a reply (logged in) from its rating bar.
 */
public class ConsultDetailActivity extends BaseActivity implements ConsultDetailAdapter.ReplyActionListener {

    /**
     * The question's id, read once from the intent and used by every detail and rating request.
     */
    private String contentId;
    private ConsultDetailAdapter adapter;
    private TextView stateText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentId");
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        String group = getIntent().getStringExtra("groupName");
        ((TextView) findView(R.id.broke_title_text)).setText(group == null ? getString(R.string.consult_detail_title) : group);
        stateText = findView(R.id.consult_detail_state);
        stateText.setOnClickListener(this);
        ListView list = findView(R.id.consult_detail_list);
        adapter = new ConsultDetailAdapter();
        adapter.setItems(this, new ArrayList<ConsultDetailEntity>());
        adapter.setOnReplyActionListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Stays shown until showDetail hides it.
        stateText.setText(R.string.loading);
        ApiManager.getInstance().getConsultStartData(this, new AccountCallbacks.ConsultStartDataCallback() {
            @Override
            public void onSuccess(ConsultStartDataEntity entity) {
                // The start data reaches the adapter before the detail, so the adapter already has
                // it when the item arrives.
                adapter.setStartDataEntity(entity);
                loadDetail();
            }

            @Override
            public void onFailure(String message) {
                // The start data is optional: on failure the detail still loads.
                loadDetail();
            }
        });
    }

    private void loadDetail() {
        ApiManager.getInstance().getConsultDetail(this, contentId, new AccountCallbacks.ConsultDetailCallback() {
            @Override
            public void onSuccess(ConsultDetailEntity entity) {
                showDetail(entity);
            }

            @Override
            public void onFailure(String message) {
                // Made visible again, since an earlier success may have hidden it.
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.load_fail);
                showToast(message);
            }
        });
    }

    private void showDetail(ConsultDetailEntity entity) {
        if (entity == null) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.load_fail_null);
            return;
        }
        stateText.setVisibility(View.GONE);
        // Releases the media held for the old item before replacing it; onDestroy does the same.
        adapter.releaseMedia();
        // The whole entity is the list's only item.
        List<ConsultDetailEntity> items = new ArrayList<ConsultDetailEntity>();
        items.add(entity);
        adapter.setItems(this, items);
    }

    /** The rating bar of a reply: rating needs a login. */
    @Override
    public void onAction(View view, int position, final String id) {
        // When logged out, the login screen opens and no dialog is shown.
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.CONSULTDETAIL);
            return;
        }
        // Inflated on every tap, so each dialog starts with nothing chosen.
        final View rateView = LayoutInflater.from(this).inflate(R.layout.dialog_consult_rate, null);
        new AlertDialog.Builder(this).setTitle(R.string.consult_rate_title).setView(rateView)
                .setNegativeButton(R.string.consult_rate_cancel, null)
                .setPositiveButton(R.string.consult_rate_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choices are read only when the submit button is pressed.
                        rate(id, rateOf(rateView, R.id.consult_rate_result), rateOf(rateView, R.id.consult_rate_solved),
                                rateOf(rateView, R.id.consult_rate_attitude));
                    }
                }).show();
    }

    /** 1, 2 or 3 for the first, second or third choice of a group; 0 when none is chosen. */
    private static int rateOf(View rateView, int groupId) {
        RadioGroup group = (RadioGroup) rateView.findViewById(groupId);
        // With no button checked the id is -1, which findViewById matches to no view, so checked
        // is null.
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        // The index counts every child of the group, so the layout order decides the value: the
        // second button gives 1 + 1 = 2.
        return checked == null ? 0 : group.indexOfChild(checked) + 1;
    }

    private void rate(String replyId, int rate1, int rate2, int rate3) {
        // Any unanswered group blocks sending.
        if (rate1 == 0 || rate2 == 0 || rate3 == 0) {
            showToast(R.string.consult_rate_incomplete);
            return;
        }
        ApiManager.getInstance().rateConsultReply(this, AccountUtils.getMemberId(this), contentId, replyId, rate1, rate2, rate3,
                new AccountCallbacks.ConsultDetailCallback() {
                    @Override
                    public void onSuccess(ConsultDetailEntity entity) {
                        showToast(R.string.consult_rate_done);
                        // The server returns the updated detail, which is shown again; a null
                        // entity shows the empty-data message.
                        showDetail(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.consult_detail_state) {
            // A retry reloads only the detail, not the start data.
            stateText.setText(R.string.loading);
            loadDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's media before the activity goes away.
        adapter.releaseMedia();
        super.onDestroy();
    }
}
