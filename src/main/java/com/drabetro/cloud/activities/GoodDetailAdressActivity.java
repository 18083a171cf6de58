/*
 * Collects the receiver's name, phone and address for redeeming a good, confirms with a dialog,
 * then sends the exchange request. The bind id, good id, limit flag and statement come from the
 * intent and go to the request or to the exchange record screen. On success the screen closes and
 * the exchange record screen opens for the same bind id.
 */
package com.drabetro.cloud.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.views.CustomAlertDialog;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class GoodDetailAdressActivity extends BaseActivity {
	private TextView backButton;
	private TextView titleText,cancelButton,confirmButton;
	private RelativeLayout titleLayout;
	private String bindId, goodId,statement;
	/**
	 * Limit flag from the intent, 0 when absent, passed through to the exchange request.
	 */
	private int islimit;
	private EditText nameEdit, phoneEdit, addressEdit;

	private String receiverName, receiverPhone, receiverAddress;

	/**
	 * Created only when the user confirms, just before the request; both request callbacks dismiss
	 * it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.im_adress_good_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		bindId = getIntent().getStringExtra("bind_id");
		goodId = getIntent().getStringExtra("good_id");
		islimit = getIntent().getIntExtra("islimit", 0);
		statement = getIntent().getStringExtra("statement");
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		backButton = (TextView) findView(R.id.tx_indicatorright);
		titleText = (TextView) findView(R.id.tx_indicatorcentra);
		cancelButton = (TextView) findView(R.id.cancel);
		confirmButton = (TextView) findView(R.id.confirm);
        nameEdit = (EditText) findView(R.id.et_name);
        phoneEdit = (EditText) findView(R.id.et_phone);
        addressEdit = (EditText) findView(R.id.et_address);

    }

    @Override
    protected void afterViewInit() {
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		titleText.setText("收货信息");

		BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishActi(this,1);
			break;
		case R.id.confirm:
			// The fields are read into members at this point because submitExchange sends these
			// saved values, not the live text.
			receiverName = nameEdit.getText().toString().trim();
			receiverPhone = phoneEdit.getText().toString().trim();
			receiverAddress = addressEdit.getText().toString().trim();

			if(receiverName == null || StringUtils.isEmpty(receiverName)){
				ToastUtils.show(GoodDetailAdressActivity.this,"联系人不能为空");
				return;
			}
			// The phone is accepted only when it is exactly 11 characters after trimming; any
			// other length shows the format error.
			if(receiverPhone == null || StringUtils.isEmpty(receiverPhone) || receiverPhone.length() != 11){
				ToastUtils.show(GoodDetailAdressActivity.this,"联系电话格式有误");
				return;
			}
			if(receiverAddress == null || StringUtils.isEmpty(receiverAddress)){
				ToastUtils.show(GoodDetailAdressActivity.this,"地址不能为空");
				return;
			}
			showConfirmDialog();
			break;
		case R.id.cancel:
			finishActi(this,1);
			break;

		}
	}

	private void showConfirmDialog() {
		CustomAlertDialog.Builder builer = new CustomAlertDialog.Builder(this);
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the positive button starts the exchange, after a progress dialog is up; the
		// negative one just closes the dialog.
		builer.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog = ProgressDialog.show(GoodDetailAdressActivity.this, "提示", "正在兑换，请稍后……");
				submitExchange();
			}
		});
		CustomAlertDialog alertDialog = builer.create();
		alertDialog.show();
	}

	protected void submitExchange() {

		ApiManager.getInstance().exchangeGood(this, bindId, goodId, receiverName, receiverPhone, receiverAddress,islimit , new AccountCallbacks.ExchangeCallback() {
			@Override
			public void onFailure(String errorSr) {
				progressDialog.dismiss();
				ToastUtils.show(activity, errorSr);
			}

			@Override
			public void onSuccess(BaseResultEntity entity) {
				progressDialog.dismiss();
				ToastUtils.show(activity, "兑换成功");
				// The current screen is finished before the record screen is opened, so back from
				// the record screen doesn't return to this form.
				finish();
				openExchangeRecord(bindId);
			}
		});
	}

	private void openExchangeRecord(String bind_id) {
		Intent intent = new Intent(this, MyExchangeActivity.class);
		intent.putExtra("bind_id",bind_id);
		intent.putExtra("statement", statement);
		startActivity(intent);
	}
}
