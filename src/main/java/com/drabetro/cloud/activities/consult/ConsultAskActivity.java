/*
 * Sends a question to a chosen department. afterViewInit loads the departments into a list, a tap
 * records the chosen position, and submit checks the login, the departments and both texts before
 * calling askConsult with that department's group id. On success it returns RESULT_OK and closes,
 * and the sending flag blocks repeated taps while the request is out.
 */
package com.drabetro.cloud.activities.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ConsultDeptTypeAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.DeptTypeEntitySort;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asking a question (logged in): the department it goes to, its title and text. It is listed
 * under "my questions" at once.
 */
public class ConsultAskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ConsultDeptTypeAdapter deptAdapter;
    /**
     * The adapter was handed this same list, so refilling it and calling notifyDataSetChanged is
     * enough to update the screen.
     */
    private final List<DeptTypeEntitySort> departments = new ArrayList<DeptTypeEntitySort>();
    /**
     * Position in departments of the chosen department; it starts at 0, so the first department is
     * used if the member never taps one.
     */
    private int selected;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Set before the request and cleared in both callbacks, so a second tap is ignored while the
     * question is being sent.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_ask;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        ((TextView) findView(R.id.broke_title_text)).setText(R.string.consult_ask_title);
        TextView submit = findView(R.id.broke_title_right);
        submit.setText(R.string.broke_publish_submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        titleEdit = findView(R.id.consult_ask_title);
        contentEdit = findView(R.id.consult_ask_content);
        ListView deptList = findView(R.id.consult_ask_depts);
        deptAdapter = new ConsultDeptTypeAdapter();
        deptAdapter.setItems(this, departments);
        deptList.setAdapter(deptAdapter);
        deptList.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        ApiManager.getInstance().getConsultDepartments(this, new AccountCallbacks.DeptTypeListCallback() {
            @Override
            public void onSuccess(List<DeptTypeEntity> list) {
                // Each response replaces the whole list; a null list leaves it empty.
                departments.clear();
                if (list != null) {
                    for (DeptTypeEntity dept : list) {
                        // Only the group id and the name are copied into the entities the adapter
                        // shows.
                        DeptTypeEntitySort sort = new DeptTypeEntitySort();
                        sort.setGroupid(dept.getGroupid());
                        sort.setName(dept.getName());
                        departments.add(sort);
                    }
                }
                deptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = position;
        // The adapter marks the chosen row; the position itself is kept in selected for submit.
        deptAdapter.setSelected(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.broke_title_right) {
            submit();
        }
    }

    private void submit() {
        if (sending) {
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            // When logged out, the login screen opens and nothing is sent.
            ActivityUtils.startLoginActivity(this, LoginType.ADDCONSULT);
            return;
        }
        // If the departments failed to load or none came back, the question cannot be routed, so
        // it is refused here.
        if (departments.isEmpty()) {
            showToast(R.string.consult_ask_no_department);
            return;
        }
        // Trimmed, so text made only of spaces counts as empty.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            showToast(R.string.broke_publish_no_title);
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.broke_publish_no_content);
            return;
        }
        sending = true;
        // Uses the group id of the department at selected.
        ApiManager.getInstance().askConsult(this, AccountUtils.getMemberId(this), departments.get(selected).getGroupid(),
                title, content, new AccountCallbacks.BrokePublishCallback() {
                    @Override
                    public void onSuccess(BrokePublish publish) {
                        sending = false;
                        showToast(R.string.consult_ask_done);
                        // RESULT_OK lets the caller know that a question was asked.
                        setResult(RESULT_OK);
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        sending = false;
                        showToast(message);
                    }
                });
    }
}
