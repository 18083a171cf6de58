/*
 * Hosts three tabs in one frame and switches between them by visibility: the question list view
 * created in afterViewInit, the department ranking, and the member's own questions. showTab is the
 * single path for switching. It marks the tab, shows its view, hides the shared stateText and
 * loads data: the question list refreshes if stale, the ranking loads only when empty, and the
 * member's questions reload every time. The ranking also feeds the search recommendations, and a
 * successful ask comes back here to show the member's questions.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.adapters.ConsultRankAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ConsultMyQuestionDataEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuChildEntityListData;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ConsultBrokeListView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The consult page (menu appids 10002 and 10015): the questions, the departments' ranking, the
 * member's own questions, search (recommending the departments) and asking a question.
 */
public class ConsultTwoTabFragment extends BaseFragment {

    /**
     * These index the tabs array, so they must match the order of the array built in initView.
     */
    private static final int TAB_LIST = 0;
    private static final int TAB_RANK = 1;
    private static final int TAB_MINE = 2;
    /**
     * Request code for asking, matched in onActivityResult.
     */
    private static final int REQUEST_ASK = 1;

    private ConsultBrokeListView questionList;
    private ListView rankList;
    private ListView mineList;
    /**
     * One label shared by all tabs for loading, empty, failure and login messages; tapping it
     * retries or opens the login screen.
     */
    private TextView stateText;
    private TextView[] tabs;
    private ConsultRankAdapter rankAdapter;
    private BrokeItemAdapter mineAdapter;
    /**
     * Kept so that onResume, the state label and the ranking failure callback know which tab is
     * showing.
     */
    private int currentTab = TAB_LIST;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_consult_tab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        tabs = new TextView[]{findView(R.id.consult_tab_list), findView(R.id.consult_tab_rank), findView(R.id.consult_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findView(R.id.consult_tab_search).setOnClickListener(this);
        findView(R.id.consult_tab_ask).setOnClickListener(this);
        stateText = findView(R.id.consult_tab_state);
        stateText.setOnClickListener(this);
        rankList = findView(R.id.consult_tab_rank_list);
        mineList = findView(R.id.consult_tab_mine_list);
        rankAdapter = new ConsultRankAdapter(1);
        rankAdapter.setItems(currentActivity, new ArrayList<NewBrokeItem>());
        rankList.setAdapter(rankAdapter);
        mineAdapter = new BrokeItemAdapter(currentActivity, new ArrayList<NewBrokeItem>(), true);
        mineList.setAdapter(mineAdapter);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(currentActivity, ConsultTwoDepartmentActivity.class);
                // Opens the department page with the group id of the tapped ranking row.
                intent.putExtra("groupid", rankAdapter.getItem(position).getGroupid());
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        });
        mineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NewBrokeItem item = mineAdapter.getItem(position);
                Intent intent = new Intent(currentActivity, ConsultDetailActivity.class);
                intent.putExtra("contentId", item.getCid());
                intent.putExtra("groupName", item.getGroupname());
                intent.putExtra("pv", item.getPv());
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The question list exists only from here on, and showTab uses it, so the first showTab
        // call comes after it.
        questionList = new ConsultBrokeListView(currentActivity);
        ((FrameLayout) findView(R.id.consult_tab_content)).addView(questionList.getRootView(), 0);
        // The ranking loads at start so search has recommendations without the tab being opened.
        loadRank();
        showTab(TAB_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back while on the own-questions tab, for example from the login screen or from a
        // question, reloads that list.
        if (currentTab == TAB_MINE) {
            showTab(TAB_MINE);
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        questionList.getRootView().setVisibility(tab == TAB_LIST ? View.VISIBLE : View.GONE);
        rankList.setVisibility(tab == TAB_RANK ? View.VISIBLE : View.GONE);
        mineList.setVisibility(tab == TAB_MINE ? View.VISIBLE : View.GONE);
        // Hidden on every switch; each loader shows it again when it has something to report.
        stateText.setVisibility(View.GONE);
        if (tab == TAB_LIST) {
            questionList.refreshIfStale();
        } else if (tab == TAB_RANK && rankAdapter.getCount() == 0) {
            loadRank();
        } else if (tab == TAB_MINE) {
            loadMine();
        }
    }

    private void showState(int text) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(text);
    }

    private void loadRank() {
        ApiManager.getInstance().getConsultRank(currentActivity, new AccountCallbacks.BrokeListCallback() {
            @Override
            public void onSuccess(NewsBrokeItemEntity entity) {
                // Cleared even when the entity is null, which leaves the ranking empty so the next
                // visit to its tab fetches it again.
                rankAdapter.clearItems();
                if (entity != null) {
                    rankAdapter.addItems(entity.getData());
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure is shown only while the ranking tab is visible, so a failure at
                // start-up stays silent.
                if (currentTab == TAB_RANK) {
                    showState(R.string.load_fail);
                }
            }
        });
    }

    /** The member's questions, newest first; logged out it asks to log in. */
    private void loadMine() {
        if (!AccountUtils.isLogin(currentActivity)) {
            // When logged out, any earlier list is cleared before the login prompt shows.
            mineAdapter.clearItems();
            showState(R.string.consult_mine_login);
            return;
        }
        showState(R.string.loading);
        ApiManager.getInstance().getConsultMyQuestions(currentActivity, AccountUtils.getMemberId(currentActivity), 1, 50,
                new AccountCallbacks.ConsultMyQuestionCallback() {
                    @Override
                    public void onSuccess(ConsultMyQuestionDataEntity entity) {
                        mineAdapter.clearItems();
                        // A null entity, null data or empty data all show the "none" message.
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            showState(R.string.consult_mine_none);
                        } else {
                            stateText.setVisibility(View.GONE);
                            mineAdapter.addItems(entity.getData());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showState(R.string.load_fail);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_tab_list:
                showTab(TAB_LIST);
                break;
            case R.id.consult_tab_rank:
                showTab(TAB_RANK);
                break;
            case R.id.consult_tab_mine:
                showTab(TAB_MINE);
                break;
            case R.id.consult_tab_state:
                // On the own-questions tab while logged out, the label opens the login screen;
                // otherwise it re-runs showTab as a retry.
                if (currentTab == TAB_MINE && !AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                } else {
                    showTab(currentTab);
                }
                break;
            case R.id.consult_tab_search:
                openSearch();
                break;
            case R.id.consult_tab_ask:
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
                } else {
                    // Started for a result so onActivityResult can switch tabs after a question is
                    // asked.
                    startActivityForResult(new Intent(currentActivity, ConsultAskActivity.class), REQUEST_ASK);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                break;
            default:
                break;
        }
    }

    /** Search, recommending the departments of the ranking. */
    private void openSearch() {
        List<MenuChildEntity> departments = new ArrayList<MenuChildEntity>();
        // Only the names are copied; if the ranking has not loaded, the recommendation list is
        // empty.
        for (NewBrokeItem item : rankAdapter.getItems()) {
            MenuChildEntity entity = new MenuChildEntity();
            entity.setName(item.getName());
            departments.add(entity);
        }
        MenuChildEntityListData recommend = new MenuChildEntityListData();
        recommend.setList(departments);
        Intent intent = new Intent(currentActivity, SearchConsultActivity.class);
        intent.putExtra("MenuChildEntityListData", recommend);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /** An asked question shows at once under "my questions". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful ask switches to the own-questions tab, and showTab reloads that list.
        if (requestCode == REQUEST_ASK && resultCode == Activity.RESULT_OK) {
            showTab(TAB_MINE);
        }
    }
}
