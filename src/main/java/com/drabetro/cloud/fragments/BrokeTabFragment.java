/*
 * A tab page with a public/mine switch and a publish picker. afterViewInit builds the public home
 * page and shows it. showTab toggles the two lists and a login prompt from showingMine and the
 * login state, building "my reports" lazily. The publish button opens or slides away a type list;
 * a chosen type starts NewsBrokePublishActivity for a result, and a successful publish switches to
 * "mine" and forces a reload.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.broken.NewsBrokePublishActivity;
import com.drabetro.cloud.adapters.BrokenSelectAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.BrokenSelectEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.BrokeHomePage;
import com.drabetro.cloud.views.NewsBrokeListView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports page (menu appid 210; argument "entity", its MenuChildEntity): the public reports,
 * "my reports" once logged in, and "report" with its type picker leading to the publish screen.
 */
public class BrokeTabFragment extends BaseFragment implements BrokenSelectAdapter.OnBrokenItemListener {

    /**
     * The only request code sent, so onActivityResult reacts just to results from the publish
     * screen.
     */
    private static final int REQUEST_PUBLISH = 1;

    private MenuChildEntity entity;
    private FrameLayout contentLayout;
    private TextView allTab;
    private TextView mineTab;
    private TextView loginText;
    private ListView pickerList;
    private BrokenSelectAdapter pickerAdapter;
    private BrokeHomePage homePage;
    /**
     * Created lazily, only when "mine" is shown while logged in, and stays null until then; every
     * use checks it.
     */
    private NewsBrokeListView myList;
    /**
     * Remembers the chosen tab across onResume, so returning from the login screen on "mine"
     * re-runs showTab and builds the list once logged in.
     */
    private boolean showingMine;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_broke_tab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null with no arguments or no "entity"; initView then falls back to the default title
        // string.
        entity = getArguments() == null ? null : (MenuChildEntity) getArguments().getSerializable("entity");
    }

    @Override
    protected void initView(View view) {
        TextView title = findView(R.id.broke_tab_title);
        title.setText(entity == null || entity.getName() == null ? getString(R.string.broke_tab_title) : entity.getName());
        contentLayout = findView(R.id.broke_tab_content);
        allTab = findView(R.id.broke_tab_all);
        mineTab = findView(R.id.broke_tab_mine);
        loginText = findView(R.id.broke_tab_login);
        pickerList = findView(R.id.broke_tab_picker);
        allTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        loginText.setOnClickListener(this);
        findView(R.id.broke_tab_publish).setOnClickListener(this);
        // Listed as text, picture, video. onItemClick passes the index it is given straight on as
        // the publish screen's "type" extra.
        List<BrokenSelectEntity> types = new ArrayList<BrokenSelectEntity>();
        types.add(new BrokenSelectEntity(getString(R.string.broke_type_text), R.drawable.broke_type_text, NewsBrokePublishActivity.TYPE_TEXT));
        types.add(new BrokenSelectEntity(getString(R.string.broke_type_picture), R.drawable.broke_type_picture, NewsBrokePublishActivity.TYPE_PICTURE));
        types.add(new BrokenSelectEntity(getString(R.string.broke_type_video), R.drawable.broke_type_video, NewsBrokePublishActivity.TYPE_VIDEO));
        pickerAdapter = new BrokenSelectAdapter(currentActivity, types);
        pickerAdapter.setOnBrokenItemListener(this);
        pickerList.setAdapter(pickerAdapter);
    }

    @Override
    protected void afterViewInit() {
        homePage = new BrokeHomePage(currentActivity);
        // Index 0 makes the home page the first child of contentLayout, so it draws beneath any
        // children already in that FrameLayout.
        contentLayout.addView(homePage.getView(), 0);
        // Must run after homePage is created, because showTab dereferences homePage
        // unconditionally.
        showTab(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running showTab picks up a login made on another screen; on the public tab only a
        // refresh is asked for, and only once homePage exists.
        if (showingMine) {
            showTab(true);
        } else if (homePage != null) {
            homePage.refreshIfExpired();
        }
    }

    /** The public reports, or "my reports" (asking to log in first). */
    private void showTab(boolean mine) {
        showingMine = mine;
        allTab.setSelected(!mine);
        mineTab.setSelected(mine);
        homePage.getView().setVisibility(mine ? View.GONE : View.VISIBLE);
        // Read on every call, so the prompt and the list follow the current login state. For
        // example, "mine" while logged out shows only the login text.
        boolean login = AccountUtils.isLogin(currentActivity);
        loginText.setVisibility(mine && !login ? View.VISIBLE : View.GONE);
        // First visit to "mine" while logged in builds the list, which loads by itself; later
        // visits only call refreshIfStale.
        if (mine && login && myList == null) {
            myList = new NewsBrokeListView(currentActivity);
            contentLayout.addView(myList.getRootView(), 0);
        } else if (mine && login) {
            myList.refreshIfStale();
        }
        // Also hides an existing list on "mine" after a logout, so only the login prompt shows.
        if (myList != null) {
            myList.getRootView().setVisibility(mine && login ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_tab_all:
                showTab(false);
                break;
            case R.id.broke_tab_mine:
                showTab(true);
                break;
            case R.id.broke_tab_login:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.MYNEWSBROKE);
                break;
            case R.id.broke_tab_publish:
                // A second tap slides the picker out again.
                if (pickerList.getVisibility() == View.VISIBLE) {
                    pickerAdapter.showWithAnimation();
                } else {
                    // First tap: the picker becomes visible, and notifyDataSetChanged makes it
                    // rebind its rows as it appears.
                    pickerList.setVisibility(View.VISIBLE);
                    pickerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int index) {
        // Hidden before leaving, so the picker is closed when the user comes back.
        pickerList.setVisibility(View.GONE);
        Intent intent = new Intent(currentActivity, NewsBrokePublishActivity.class);
        intent.putExtra("type", index);
        // Started from the fragment so the result returns to this fragment's onActivityResult with
        // REQUEST_PUBLISH.
        startActivityForResult(intent, REQUEST_PUBLISH);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    @Override
    public void onAnimationFinished() {
        // Called when the adapter's slide-out from showWithAnimation ends; the list is hidden only
        // then, so the animation can play out.
        pickerList.setVisibility(View.GONE);
    }

    /** A published report shows at once under "my reports". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUBLISH && resultCode == Activity.RESULT_OK) {
            // May build myList if it was still null; forceRefresh then reloads even a list that is
            // not stale. If the user is logged out, myList stays null and only the prompt shows.
            showTab(true);
            if (myList != null) {
                myList.forceRefresh();
            }
        }
    }
}
