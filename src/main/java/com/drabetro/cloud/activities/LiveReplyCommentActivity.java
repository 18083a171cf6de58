/*
 * Collects a text and sends it as a reply in a live event. initData reads the target from the
 * intent, and initView wires the input box and the two buttons. send() checks the text, the
 * sending flag and the login, then calls ApiManager.replyLive with the member's id and nickname.
 * The sending flag is shared by send() and both callbacks: it is set before the request and
 * cleared in each callback, so one tap's request is out at a time. onDestroy hands the last
 * request to cancleApiRequest.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.loopj.android.http.RequestHandle;

/**
 * Writes to a live event's chat, or replies to a post (rtype "post") or a chat comment
 * ("comment") rid written by reply_nick. A member must be logged in. Sent, it returns RESULT_OK
 * with "isState" true. Extras: liveid, shareSiteId, rtype, rid, reply_nick.
 */
public class LiveReplyCommentActivity extends BaseActivity {

    private int liveId;
    private String siteId;
    private String rtype;
    private int rid;
    private EditText contentEdit;
    private TextView sendButton;
    private RequestHandle request;
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_live_reply;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing int extra reads as 0, both for liveid here and for rid below.
        liveId = intent.getIntExtra("liveid", 0);
        siteId = intent.getStringExtra("shareSiteId");
        rtype = intent.getStringExtra("rtype");
        rid = intent.getIntExtra("rid", 0);
    }

    @Override
    protected void initView() {
        String nick = getIntent().getStringExtra("reply_nick");
        contentEdit = findView(R.id.live_reply_edit);
        // Without reply_nick the layout's own hint stays. With it, R.string.live_reply_to is
        // filled with that nick.
        if (!StringUtils.isEmpty(nick)) {
            contentEdit.setHint(getString(R.string.live_reply_to, nick));
        }
        sendButton = findView(R.id.live_reply_send);
        sendButton.setOnClickListener(this);
        findView(R.id.live_reply_back).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_reply_back:
                finishActi(this, 1);
                break;
            case R.id.live_reply_send:
                send();
                break;
            default:
                break;
        }
    }

    private void send() {
        // The text is trimmed first, so text of only spaces counts as empty and gets the toast
        // before any login prompt.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.live_reply_empty);
            return;
        }
        // While a request is out, further taps return here, and the || skips loginOrAsk then. When
        // loginOrAsk gives false, nothing is sent and sending stays false.
        if (sending || !ActivityUtils.loginOrAsk(this, LoginType.REPLYCOMMENT)) {
            return;
        }
        sending = true;
        // The account is read after the login check, so the member id and nickname come from the
        // logged-in account.
        AccountEntity account = AccountUtils.getAccountEntity(this);
        request = ApiManager.getInstance().replyLive(this, liveId, siteId, account.getMemberid(), account.getNickname(),
                rtype, rid, content, new AccountCallbacks.LiveResultCallback() {
                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        sending = false;
                        ActivityUtils.getIntegarl(LiveReplyCommentActivity.this, "SYS_COMMENT");
                        // The caller sees RESULT_OK with isState true only after the server has
                        // accepted the reply.
                        setResult(RESULT_OK, new Intent().putExtra("isState", true));
                        finishActi(LiveReplyCommentActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        // The flag is cleared so the member can tap again; the text stays in the
                        // box for a retry.
                        sending = false;
                        showToast(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request holds only the latest replyLive call, and it is null when nothing was sent.
        cancleApiRequest(this, request);
    }
}
