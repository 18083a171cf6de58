/*
 * Loads one department's detail in a single request using the "groupid" extra, then shows its
 * name, description, three counts and the questions put to it. Tapping a question opens
 * ConsultDetailActivity with its id, group name and view count. stateText reports loading, failure
 * or an empty list, and it offers no retry.
 */
package com.drabetro.cloud.activities.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ConsultTwoDepartmentDetailEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;

/** A department (extra "groupid"): its description, counts and the questions put to it. */
public class ConsultTwoDepartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read once from the intent and sent with the detail request.
     */
    private String groupId;
    private TextView nameText;
    private TextView descText;
    private TextView countText;
    private TextView stateText;
    private BrokeItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_department;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupid");
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        ((TextView) findView(R.id.broke_title_text)).setText(R.string.consult_department_title);
        nameText = findView(R.id.consult_dept_name);
        descText = findView(R.id.consult_dept_desc);
        countText = findView(R.id.consult_dept_counts);
        stateText = findView(R.id.consult_dept_state);
        ListView list = findView(R.id.consult_dept_list);
        // Starts empty and is filled when the request succeeds.
        adapter = new BrokeItemAdapter(this, new ArrayList<NewBrokeItem>(), true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        stateText.setText(R.string.loading);
        ApiManager.getInstance().getConsultDepartmentDetail(this, groupId, new AccountCallbacks.ConsultTwoDepartmentDetailCallback() {
            @Override
            public void onSuccess(ConsultTwoDepartmentDetailEntity entity) {
                if (entity == null) {
                    // A null entity leaves the header blank, and the state label stays visible
                    // with the empty-data message.
                    stateText.setText(R.string.load_fail_null);
                    return;
                }
                nameText.setText(entity.getName());
                descText.setText(entity.getDesc());
                // The three values fill the string resource in the order total, reply number,
                // rate.
                countText.setText(getString(R.string.consult_department_counts, entity.getTotal(), entity.getReplynumber(), entity.getRate()));
                // Cleared before adding, so the list holds only this response's questions.
                adapter.clearItems();
                adapter.addItems(entity.getData());
                // When there are no questions the state label stays visible with the "none" text;
                // otherwise it is hidden.
                if (entity.getData() == null || entity.getData().isEmpty()) {
                    stateText.setText(R.string.consult_department_none);
                } else {
                    stateText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                stateText.setText(R.string.load_fail);
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's order matches the rows, so the position picks the tapped question.
        NewBrokeItem item = adapter.getItem(position);
        Intent intent = new Intent(this, ConsultDetailActivity.class);
        // These are the same extras the fragment's own-questions list passes.
        intent.putExtra("contentId", item.getCid());
        intent.putExtra("groupName", item.getGroupname());
        intent.putExtra("pv", item.getPv());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        }
    }
}
