/*
 * Lets the user write a new comment or a reply on a topic and submits it through the Cyan SDK,
 * with this activity as the request listener. The intent supplies the topic id, plus a reply id
 * and nickname when answering a comment; a reply id of 0 or less means a plain comment. Sending
 * needs a stored "account_info" entry. Without one, the login screen opens and the EventBus
 * afterLogin callback resumes the send. Before submitting, the SDK is logged in if it has no token
 * or account. onGlobalLayout scrolls the content up while the soft keyboard is open.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import de.greenrobot.event.EventBus;

/**
 * 文章评论回复
 */
public class ReplyCommentActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, CyanRequestListener{

	private TextView cancelView;//取消按钮
	private TextView sendView;//发送按钮
	private EditText contentEdit;//输入内容输入框
	private long topicId,replyId;//主贴和回帖Id
	private String replyNick;//回帖昵称
	private CyanSdk cyanSdk;
	private Dialog progressDialog;
	private Rect visibleRect = null;
	private LinearLayout contentLayout;
	private TextView titleView;

	@Override
	public void onRequestSucceeded(Object o) {//发送成功
		// The SDK hands back an untyped result, which is cast to SubmitResp.
		onCommentSubmitted((SubmitResp)o);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_reply_comment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		cyanSdk = CyanSdk.getInstance(this);
		topicId = getIntent().getLongExtra("topic_id", 0);
		replyId = getIntent().getLongExtra("reply_id", 0);
		replyNick = getIntent().getStringExtra("reply_nick");
		progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
		if (visibleRect == null) {
			visibleRect = new Rect();
		}
		// Subscribes afterLogin to LoginAccountEntity events; onDestroy unregisters.
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
	}

	@Override
	protected void initView() {
		contentLayout = (LinearLayout) findView(R.id.reply_comment_bg);
		contentLayout.setOnClickListener(this);
		// Every layout pass calls onGlobalLayout, which tracks whether the keyboard is showing.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		cancelView = (TextView) findView(R.id.reply_comment_cancel);
		cancelView.setOnClickListener(this);
		sendView = (TextView) findView(R.id.reply_comment_send);//发送
		sendView.setOnClickListener(this);
		titleView = (TextView) findView(R.id.reply_comment_title);
		contentEdit = (EditText) findView(R.id.reply_comment_content);
		contentEdit.requestFocus();
		openKeyBoard();//打开键盘

		BgTool.setTextBgIcon(this, cancelView, R.string.txicon_cancel, R.color.color_999999);
		BgTool.setTextBgIcon(this, sendView, R.string.txicon_sure, R.color.color_999999);
	}

	@Override
	protected void afterViewInit() {
		if(replyId > 0) {
			titleView.setText(R.string.reply_comment);
			contentEdit.setHint(getString(R.string.reply)+replyNick);
		} else {
			titleView.setText(R.string.input_comment);
			contentEdit.setHint("");//删除提示
		}
	}

	private void dismissProgress() {//关闭进度窗口
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Override
	public void onRequestFailed(CyanException e) {//发送失败
		dismissProgress();
		showToast(R.string.cyan_login_fail);
		e.printStackTrace();
	}

	public void onCommentSubmitted(SubmitResp data) {//评论提交成功
		dismissProgress();
		ActivityUtils.getIntegarl(this, "SYS_COMMENT");
		setResult(RESULT_OK);
		showToast(R.string.cyan_login_success);
		finishActi(this, 1);
	}

	@Override
	public void onGlobalLayout() {//根据键盘状态滚动布局
		// The decor view frame's top is kept as the status bar height before visibleRect is reused
		// for the content frame, which overwrites it.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		int heightDifference;
		int statusheight = visibleRect.top;

		contentLayout.getWindowVisibleDisplayFrame(visibleRect);
		int usableViewHeight = contentLayout.getRootView().getHeight();
		// A gap of more than 100 pixels between the root height and the visible bottom counts as
		// an open keyboard. Example: root 1920, visible frame 60 to 1100, status 60: 1920 - 1040 -
		// 60 = 820, so the layout scrolls up 820 pixels.
		if (usableViewHeight - visibleRect.bottom > 100) {
			//键盘展开
			heightDifference = usableViewHeight - (visibleRect.bottom - visibleRect.top) - statusheight;
			contentLayout.scrollTo(0, heightDifference);
		} else {

			//键盘收起
			contentLayout.scrollTo(0,0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reply_comment_cancel:
				closeKeyboard();//关闭键盘
				finishActi(this, 1);
				break;
			case R.id.reply_comment_send://发送
				String content = contentEdit.getText().toString();
				// Text made only of whitespace counts as empty.
				if (content == null || content.trim().equals("")) {
					Toast.makeText(this, getString(R.string.input_comment_content), Toast.LENGTH_SHORT).show();
					return;
				}
				AccountEntity accountEntity = null;
				try {
					// A missing or unparsable entry leaves accountEntity null, which sends the
					// user to the login screen.
					accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(this).getKeyStringValue("account_info", ""),
							AccountEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (accountEntity == null) {
					// The login type lets afterLogin recognise the result of this login and resume
					// sending.
					ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
				} else {
					checkLoginAndSubmit();
				}
				break;
			default:
				break;
		}
	}


	public void afterLogin(final LoginAccountEntity entity) {//登录结果回调
		// Events from logins started by other screens, and failed logins, are ignored.
		if (entity.loginType == LoginType.REPLYCOMMENT && entity.isSuccess) {
			checkLoginAndSubmit();
		}
	}

	private void checkLoginAndSubmit() {
		// The SDK needs its own login when it lacks a token or account info; the comment is sent
		// only after that login succeeds.
		if (cyanSdk.getAccessToken() == null || cyanSdk.getAccountInfo() == null) {
			ActivityUtils.loginCyanSDK(this, new CallBack() {
				@Override
				public void success() {
					submitComment();
				}

				@Override
				public void error(CyanException e) {
					showToast(R.string.cyan_login_fail);
				}
			});
		} else {
			submitComment();
		}
	}

	/**
	 * 网络请求
	 */
	private void submitComment() {
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		String content = contentEdit.getText().toString();
		try
		{
			cyanSdk.submitComment(topicId,
					content, replyId, null, 42, 0,"metadata", this);
		}
		catch(CyanException e)
		{
			// A synchronous failure takes the same path as an asynchronous one, closing the dialog
			// and showing the failure toast.
			onRequestFailed(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the keyboard and leaves with the same exit animation as the cancel button;
		// returning true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeKeyboard();
			finishActi(this, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
