/*
 * Renders one reply to a consultation as a vertical row inflated from a layout, showing the
 * replying group, time and message, plus an optional rating bar and an optional attachment
 * download. A caller binds data with either bindReply, which sets up the ratings and the
 * attachment, or bindDetail, which shows a single score badge and hides both. Clicks on the rating
 * bar and the expansion area go to the registered OnAssetmentViewClickListener. Clicks on the
 * download label either download the attachment to public external storage through xUtils or open
 * a file already there as a PDF. The label text doubles as state: once it reads the open wording,
 * the next click opens the file instead of downloading it.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultReply;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 有问必答
 */
@SuppressLint("InflateParams")
public class MyQuestionAnswerView extends LinearLayout implements
		OnClickListener {

	/**
	 * 详情
	 */
	private ConsultDetailEntity detailEntity;
	/**
	 * Last bound reply; its reply id is sent to the listener when the rating bar is clicked.
	 */
	private ConsultReply reply;

	private TextView titleView;
	private TextView timeView;
	private TextView contentView;

	private TextView expansionIconView;
	private TextView expansionView;

	private LinearLayout statusLayout;
	private TextView scoreStatusView;
	private LinearLayout attentionLayout;

	private TextView leftView;
	private TextView centerView;
	private TextView rightView;

	private String contentId;
	private String memberId;

	private TextView commentTimeView;

	private RelativeLayout expansionLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout downFileLayout;
	private TextView downFileTv;
	/**
	 * 下载按钮的初始文字
	 */
	private CharSequence downFileText;

	private Context context;

	private OnAssetmentViewClickListener assetmentListener;

	private ProgressBar downFileProgress;

	/**
	 * Set by bindReply when the reply carries an attachment URL; downloadFile requests this
	 * address.
	 */
	private String downloadUrl;

	/**
	 * 文件下载到本地目录的全路径名
	 */
	private String localFilePath;
	/**
	 * 下载到手机目录的子目录名
	 */
	private String downloadDirName = "Trinea";

	public MyQuestionAnswerView(Context context) {
		super(context);
		initView(context);
	}

	public MyQuestionAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyQuestionAnswerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * All three constructors end here. The layout is inflated with a null root, so its layout
	 * params are set by hand before it is added. Only the download label gets its click listener
	 * here; the expansion area and the rating bar are wired in the bind methods.
	 */
	private void initView(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout answer_ll = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.my_question_child_item, null);
		answer_ll
				.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout browse_digg = (LinearLayout) answer_ll
				.findViewById(R.id.ll_browse_digg);
		// INVISIBLE rather than GONE keeps the row's space in the layout.
		browse_digg.setVisibility(View.INVISIBLE);
		TextView tv_ask = (TextView) answer_ll.findViewById(R.id.tv_ask);

		expansionLayout = (RelativeLayout) answer_ll
				.findViewById(R.id.expansion_rl);
		statusLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_status);
		titleView = (TextView) answer_ll.findViewById(R.id.consultdetail_title);
		timeView = (TextView) answer_ll.findViewById(R.id.consultdetail_time);
		contentView = (TextView) answer_ll
				.findViewById(R.id.consultdetail_content);

		expansionIconView = (TextView) answer_ll
				.findViewById(R.id.expansion_icon_tv);
		expansionView = (TextView) answer_ll.findViewById(R.id.expansion_tv);

		scoreStatusView = (TextView) answer_ll.findViewById(R.id.scoreStatus);

		TextView tv_suggestState = (TextView) answer_ll
				.findViewById(R.id.consultdetail_suggest_state);

		commentTimeView = (TextView) answer_ll
				.findViewById(R.id.comment_time_consult);
		tv_suggestState.setVisibility(View.GONE);
		tv_ask.setText("答");
		tv_ask.setTextColor(getResources().getColor(R.color.color_2589ff));
		expansionView.setText("收起");

		downFileTv = (TextView) answer_ll.findViewById(R.id.down_file_tv);
		// Keeps the label's initial text so bindReply can restore it when a reused view gets a
		// reply whose file is not on disk yet.
		downFileText = downFileTv.getText();
		downFileLayout = (RelativeLayout) answer_ll
				.findViewById(R.id.down_file);

		downFileProgress = (ProgressBar) answer_ll
				.findViewById(R.id.down_file_pb);

		downFileTv.setOnClickListener(this);

		bottomLayout = (RelativeLayout) answer_ll.findViewById(R.id.bottom_rl);
		attentionLayout = (LinearLayout) answer_ll
				.findViewById(R.id.ll_attention);
		leftView = (TextView) answer_ll.findViewById(R.id.tv_left);
		centerView = (TextView) answer_ll.findViewById(R.id.tv_center);
		rightView = (TextView) answer_ll.findViewById(R.id.tv_right);

		addView(answer_ll);
	}

	/**
	 * 绑定回复数据
	 * 
	 * */
	public void bindReply(ConsultReply reply, int isOpenAsset, int comment_time) {
		// An isOpenAsset of 1 shows the rating bar and any other value hides it; a comment_time of
		// 0 leaves the reminder text as the layout defines it.
		this.reply = reply;

		titleView.setText(reply.getGroup().getName());
		timeView.setText(reply.getCreated());
		contentView.setText(reply.getMessage());

		statusLayout.setVisibility(View.GONE);

		if (isOpenAsset == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		expansionLayout.setOnClickListener(this);

		if (StringUtils.isEmpty(reply.getUrl())) {
			downFileLayout.setVisibility(View.GONE);
		} else {
			downFileLayout.setVisibility(View.VISIBLE);
			downFileProgress.setProgress(0);
			downloadUrl = reply.getUrl();
		}

		// The local copy is looked up by the URL's last path segment under downloadDirName in
		// public external storage, so a URL ending in /docs/report.pdf maps to <public
		// storage>/<downloadDirName>/report.pdf. If that file exists, progress is shown full and
		// the label switches to the open wording that onClick checks. localFilePath is set in both
		// cases so downloadFile can save there.
		if (!StringUtils.isEmpty(downloadUrl)) {
			String[] split = downloadUrl.split("/");

			File apkFile = Environment
					.getExternalStoragePublicDirectory(downloadDirName + '/'
							+ split[split.length - 1]);
			if (apkFile.exists()) {
				downFileProgress.setProgress(100);
				downFileTv.setText("打开");
			} else {
				downFileTv.setText(downFileText);
			}
			localFilePath = apkFile.getAbsolutePath();
		}

		if (comment_time != 0) {
			commentTimeView.setText("评价页面提醒超过" + comment_time + "天不评默认满意");
		}

		setRateStatus(reply.getRate1(), reply.getRate2(), reply.getRate3());

	}

	/**
	 * 绑定数据
	 * 
	 * */
	public void bindDetail(ConsultDetailEntity entity,
			final ConsultReply reply, float score, String contentId,
			String memberid) {
		this.detailEntity = entity;
		this.contentId = contentId;
		this.memberId = memberid;
		this.reply = reply;

		titleView.setText(reply.getGroup().getName());
		timeView.setText(reply.getCreated());
		contentView.setText(reply.getMessage());

		bottomLayout.setVisibility(View.GONE);
		downFileLayout.setVisibility(View.GONE);
		setScore(score);
	}

	/**
	 * If any of the three rates is 0, the reply counts as unrated: the bar becomes clickable and
	 * shows the three prompt labels. Otherwise the attention area is hidden and each label shows
	 * its rating in words, with rate3 on the left and rate1 on the right.
	 */
	private void setRateStatus(int rate1, int rate2, int rate3) {
		if (rate1 == 0 || rate2 == 0 || rate3 == 0) {
			bottomLayout.setOnClickListener(this);

			leftView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
			leftView.setText("工作人员态度");
			centerView
					.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
			centerView.setText("是否解决问题");
			rightView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
			rightView.setText("结果满意程度");
		} else {
			attentionLayout.setVisibility(View.GONE);

			leftView.setBackgroundResource(R.drawable.consult_assetment_1);
			centerView.setBackgroundResource(R.drawable.consult_assetment_2);
			rightView.setBackgroundResource(R.drawable.consult_assetment_3);

			setRateText(leftView, rate3, 1);
			setRateText(centerView, rate2, 2);
			setRateText(rightView, rate1, 3);
		}
	}

	/**
	 * Position 2 uses the resolved, partly resolved or unresolved wording, and the other positions
	 * use the satisfaction wording. A rate outside 1 to 3 keeps the first wording of its set. For
	 * example, rate 2 at position 2 gives "部分解决".
	 */
	private void setRateText(TextView tv, int rate, int position) {

		String scoreStatus;
		if (position == 2) {
			scoreStatus = "解决";
			switch (rate) {
			case 1:
				scoreStatus = "解决";
				break;
			case 2:
				scoreStatus = "部分解决";
				break;
			case 3:
				scoreStatus = "未解决";
				break;
			}
		} else {
			scoreStatus = "满意";
			switch (rate) {
			case 1:
				scoreStatus = "满意";
				break;
			case 2:
				scoreStatus = "基本满意";
				break;
			case 3:
				scoreStatus = "不满意";
				break;
			}
		}

		tv.setText(scoreStatus);
	}

	/**
	 * The float is truncated, so 2.9 becomes 2 and shows the middle wording. A value below 1, or
	 * from 4 up, hides the badge, though its text is still set to the first wording.
	 */
	private void setScore(float score) {
		statusLayout.setVisibility(View.VISIBLE);
		String scoreStatus = "满意";

		switch ((int) score) {
		case 1:
			scoreStatus = "满意";
			break;
		case 2:
			scoreStatus = "基本满意";
			break;
		case 3:
			scoreStatus = "不满意";
			break;
		default:
			statusLayout.setVisibility(View.GONE);
			break;
		}
		BgTool.setTextBgIcon(context, scoreStatusView, scoreStatus,
				R.color.color_2589ff);
	}

	public void setOnAssetmentViewClickListener(
			OnAssetmentViewClickListener listener) {
		assetmentListener = listener;
	}

	/**
	 * In the shown code, only the download label, the expansion area and the rating bar register
	 * this listener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bottom_rl:
			if (assetmentListener != null)
				assetmentListener.onReplyClick(reply.getReplyid());
			break;
		// Forwards the clicked view's resource id as a string, not a reply id.
		case R.id.expansion_rl:
			if (assetmentListener != null)
				assetmentListener.onReplyClick(v.getId() + "");
			break;
		case R.id.down_file_tv:
			// The label is compared with the open wording set after an existing or finished
			// download. Any other text starts a download when a URL is known.
			if (downFileTv.getText().equals("打开")) {
				openFile();
			} else {
				if (!StringUtils.isEmpty(downloadUrl)) {
					downloadFile();
				}
			}
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Builds a file URI from localFilePath and asks for an activity that views PDF data. If none
	 * is installed, the exception is caught and a failure toast is shown.
	 */
	private void openFile() {
		File file = new File(localFilePath);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setType("application/pdf");
		
		Intent intent1 = new Intent();
		intent1.setAction("android.intent.action.VIEW");
		Uri uri = Uri.fromFile(file);
		intent1.setDataAndType(uri, "application/pdf");
		try {
			context.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(context, "打开失败");
		}
		
	}

	/**
	 * Does nothing without a network or without a local path, and only bindReply sets that path.
	 * xUtils saves the response to localFilePath and reports progress, success and failure through
	 * the callback below.
	 */
	public void downloadFile() {
		if (!AppUtil.isNetworkAvailable(context)
				|| StringUtils.isEmpty(localFilePath)) {
			return;
		}

		RequestParams params = new RequestParams(downloadUrl);

		params.setSaveFilePath(localFilePath);
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(File result) {
				onDownloaded(result);
			}

			public void onDownloaded(File result) {
				ToastUtils.show(context, "下载成功!");
				// Switching the label to the open wording makes the next click open the file
				// instead of downloading it again.
				downFileTv.setText("打开");
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// total and current are byte counts cast to int; the bar's max is reset on each
				// update so the progress stays proportional.
				downFileProgress.setMax((int) total);
				downFileProgress.setProgress((int) current);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(context, "下载失败!");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				ToastUtils.show(context, "下载失败!");
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Implemented by the host to react to clicks on the rating bar or the expansion area. It
	 * receives a reply id, or for the expansion area the view id as text.
	 */
	public interface OnAssetmentViewClickListener {
		void onReplyClick(String replyid);
	}
}
