/*
 * Lets a user enter and submit an invite code received from someone else, on the first tab of
 * InviteActivity. onCreate sets mode from the "stata" login argument, and initView binds three
 * panels held in one layout: the entry form, the accepted-invite result and a not-logged-in
 * prompt. For a user who is not logged in, afterViewInit either shows the inviter named in the
 * arguments or asks the server for invite settings to choose between the prompt and the form.
 * Submitting rejects an empty code or the host activity's own code, then sends the code with user
 * id, name and ip from the arguments, and onSuccess picks the panel from the reply.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class InputInviteFragment extends BaseFragment implements AccountCallbacks.InputInviteListener {
    private ApiManager inviteManager;
    private XmlUtils xmlUtils;
    private InviteActivity inviteActivity;
    private com.loopj.android.http.RequestHandle request;
    private TextView loginButton;
    private TextView submitButton;
    private TextView inputImage;
    private TextView okImage;
    private TextView loginOkButton;
    private TextView notLoginText;
    private TextView notLoginImage;
    private EditText codeEdit;
    private String inviteCode;
    private String enteredCode;
    /**
     * 2 when the "stata" argument says the user is logged in, otherwise 3; afterViewInit acts only
     * in mode 3.
     */
    private int mode;
    /**
     * Reused: it first holds the entry panel's image and is then replaced by the not-logged-in
     * image, after the first one has already been applied.
     */
    private Drawable backgroundDrawable;
    private Drawable okBackground;
    private boolean loggedIn;
    private TextView inviteNameText;
    private RelativeLayout layoutOne;
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutNoLogin;

    /**
     * getArguments() must be non-null here, which holds when the fragment is built by
     * InviteActivity with its shared argument Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteManager = ApiManager.getInstance();
        xmlUtils = XmlUtils.getInstance(currentActivity);
        Intent intent = getActivity().getIntent();
        Bundle data = intent.getExtras();
        loggedIn = getArguments().getBoolean(
                "stata", false);
        if (loggedIn) {
            mode = 2;
        } else {
            mode = 3;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_invite_updata:
                // Taken as typed without trimming, so a single space passes the empty check and is
                // submitted.
                enteredCode = codeEdit.getText().toString();
                // Read from the host at click time, so a code set through
                // InviteActivity.setInviteCode after the view was built is still compared.
                inviteCode = ((InviteActivity) getActivity()).getInviteCode();
                if (enteredCode.length() < 1) {
                    showAlert("邀请码不能为空！");
                } else {
                    // equals is called on the entered text, so a null code in the activity never
                    // matches and the entered code is sent.
                    if (!enteredCode.equals(inviteCode)) {
                        // This fragment is the listener, so the reply lands in its onSuccess or
                        // onFailure; user id, name and ip come from the arguments InviteActivity
                        // filled.
                        request = inviteManager.submitInviteCode(getActivity(), enteredCode, getArguments().getString(
                                "userID"), getArguments().getString(
                                "userName"), getArguments().getString("ip"),
                                null, this);
                    } else {
                        showAlert("您不能输入自己的邀请码!");
                    }

                }
                break;
            case R.id.invite_login_ok:
                // Index 1 is MyInviteFragment in InviteActivity's fragment list.
                inviteActivity.getViewPager().setCurrentItem(1);
                break;
            case R.id.invite_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                // The invite screen is finished through AppManager after starting login, so it is
                // not left under the login screen.
                AppManager.getAppManager().finishActivity(inviteActivity);
                break;
            default:
                break;
        }
    }


	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		// One layout holds all three panels; which one shows is set only by visibility changes
		// here and in InviteActivity.onSuccess.
		return R.layout.input_invite_others;
	}

	@Override
	protected void initView(View view) {
        inviteActivity = (InviteActivity) getActivity();
        backgroundDrawable = view.getResources().getDrawable(
                R.drawable.invite_input);
        inputImage = (TextView) findView(R.id.invite_aa);
        inputImage.setBackgroundDrawable(backgroundDrawable);
        layoutOne = (RelativeLayout) findView(R.id.input_invite_others_one);
        layoutTwo = (RelativeLayout) findView(R.id.input_invite_others_two);
        codeEdit = (EditText) findView(R.id.invite_text_editext);
        codeEdit.setHint("请输入您收到的6位数的邀请码！");
        codeEdit.clearFocus();
        submitButton = (TextView) findView(R.id.input_invite_updata);
        submitButton.setText("提交");
        submitButton.setOnClickListener(this);
        okImage = (TextView) findView(R.id.invite_image_ok);
        okBackground = view.getResources().getDrawable(R.drawable.invite_ok);
        okImage.setBackgroundDrawable(okBackground);
        inviteCode = ((InviteActivity) getActivity()).getInviteCode();
        inviteNameText = (TextView) findView(R.id.invite_text_ok);
        loginOkButton = (TextView) findView(R.id.invite_login_ok);
        loginOkButton.setOnClickListener(this);

        layoutNoLogin = (RelativeLayout) findView(R.id.invite_input_nologin);
        // The entry image already holds the earlier drawable, so replacing the field here does not
        // change it.
        backgroundDrawable = view.getResources().getDrawable(R.drawable.invite_not_login);
        notLoginImage = (TextView) findView(R.id.invite_image);
        notLoginImage.setBackgroundDrawable(backgroundDrawable);
        notLoginText = (TextView) findView(R.id.invite_text);
        notLoginText.setText(R.string.notlong_please);
        loginButton = (TextView) findView(R.id.invite_login);
        loginButton.setText(R.string.gobacklogin);
        loginButton.setOnClickListener(this);
	}

	@Override
	protected void afterViewInit() {
        System.out.println("----"+((InviteActivity)getActivity()).isInputState());
        // In mode 2 the panels keep their layout visibility until InviteActivity's state check or
        // a submit reply changes them by the same ids.
        if (mode != 2) {
            // An "inviteName" argument means an invite was already accepted, so the result panel
            // is shown without asking the server.
            if (getArguments().getString("inviteName") != null) {
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                inviteNameText.setText("已接受来自"
                        + getArguments().getString("inviteName")
                        + "的邀请");
            } else {
                inviteManager.requestInviteSetting(getActivity(),
                        new AccountCallbacks.InviteSettingCallback() {

                            @Override
                            public void onFailure(String errorSr) {
                            	// A failed settings request only logs; the panels keep their
                            	// current visibility.
                            	System.out.println("no");
                            }

                            @Override
                            public void onSuccess(InviteSettingEntity entity) {

                                // The setting is compared as the string "1": that value shows the
                                // login prompt, any other value shows the entry form.
                                if (entity.getLogin().equals("1")) {
                                    layoutNoLogin.setVisibility(View.VISIBLE);
                                } else {
                                    layoutNoLogin.setVisibility(View.GONE);
                                    layoutOne.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
	}

    /**
     * Shows the text in a one-button dialog whose positive click just dismisses it.
     */
    private void showAlert(String title) {
        DialogUtils.getInstance(currentActivity)
                .createAlertDialogSingleButton(null, title, null,
                        new DialogUtils.OnAlertDialogListener() {

                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {

                            }
                        }).show();
    }

    @Override
    public void onFailure(String errorSr) {
    	// A failed submit only logs, so the user sees no message.
    	System.out.println("失败");
    }

    /**
     * Cases are tried in order: a member name shows the accepted panel; otherwise a true state
     * with message exactly "ok" shows the entry form; otherwise non-null data shows the accepted
     * panel; otherwise the reply's error is shown as an alert. Example: state true, message "OK"
     * and no data falls through to the alert.
     */
    @Override
    public void onSuccess(InputInviteEntity entity) {

        if (entity.getMembername() != null) {
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
            inviteNameText.setText("已接受来自"
                    + entity.getMembername()
                    + "的邀请");
        }

        else if (entity.isState() && entity.getMessage().equals("ok")) {
            layoutOne.setVisibility(View.VISIBLE);
        } else {
            if (entity.getData() != null) {
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                inviteNameText.setText("已接受来自"
                        + entity.getMembername()
                        + "的邀请");
            } else {
                showAlert(entity.getError());
            }
        }
    }
}
