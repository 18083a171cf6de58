/*
 * afterViewInit either asks the server for the invite data, when the arguments show a login with a
 * user id, or shows the login prompt. The fragment is its own callback: onSuccess fills the code
 * panel and passes the code to InviteActivity, and onFailure shows the message in the prompt text.
 * The login button opens LoginActivity and finishes the host activity.
 */
package com.drabetro.cloud.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.fszx.R;

/**
 * "我的邀请码" tab: a logged-in member's own invite code from the server, how many it has invited
 * and the download address to share; a login prompt otherwise. The code is handed to
 * InviteActivity, so the input tab refuses it.
 */
public class MyInviteFragment extends BaseFragment implements AccountCallbacks.MyInviteCallback {
    private View codePanel;
    private TextView codeText;
    private TextView countText;
    private TextView shareText;
    private TextView promptImage;
    private TextView promptText;
    private TextView loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.invite_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        codePanel = findView(R.id.invite_my_panel);
        codeText = findView(R.id.invite_my_code);
        countText = findView(R.id.invite_my_count);
        shareText = findView(R.id.invite_my_share);
        promptImage = findView(R.id.invite_image);
        promptText = findView(R.id.invite_text);
        loginButton = findView(R.id.invite_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        String userId = getArguments().getString("userID");
        // A request needs both "stata" true and a non-empty "userID"; otherwise the prompt and
        // login button show and no request is sent. The arguments must not be null here.
        if (getArguments().getBoolean("stata", false) && !StringUtils.isEmpty(userId)) {
            ApiManager.getInstance().getMyInvite(getActivity(), userId, getArguments().getString("userName"), this);
        } else {
            promptImage.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(R.string.invite_my_login);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // The invite screen is closed once login has been started.
            AppManager.getAppManager().finishActivity(getActivity());
        }
    }

    @Override
    public void onSuccess(MyInviteEntity entity) {
        // The answer can arrive after the fragment has left its activity; then nothing is touched.
        if (getActivity() == null) {
            return;
        }
        ((InviteActivity) getActivity()).setInviteCode(entity.getCode());
        // The code has already been handed to the host above, which must be an InviteActivity or
        // the cast throws ClassCastException.
        codePanel.setVisibility(View.VISIBLE);
        codeText.setText(entity.getCode());
        // The invited count is put into the sentence as it comes, for example 3.
        countText.setText("已邀请" + entity.getInvitenum() + "位好友");
        // The share line holds the download address and the member's own code, for the friend to
        // type into the input tab.
        shareText.setText("邀请好友下载 " + entity.getDownloadurl() + " ，在“填写邀请码”中输入 " + entity.getCode());
    }

    @Override
    public void onFailure(String message) {
        if (getActivity() == null) {
            return;
        }
        // Only the message text shows; the image and login button stay hidden, since the member is
        // logged in.
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(message);
    }
}
