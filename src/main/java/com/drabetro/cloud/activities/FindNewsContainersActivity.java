/*
 * Hosts one content fragment for a menu entry passed in the intent, choosing a web link page, a
 * television stream page or a news container from the entry's type and app id. The fullScreen flag
 * and the title bar's visibility are shared by the back-key handling, the EventBus stream events
 * and the fragment's changeView callback. A back press first lets a news container or web view
 * step back, and only then closes the screen. For the service menu, the fragment is shown only
 * after the permission check; otherwise it is committed at the end of afterViewInit.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkFragment.ChangeViewListener {
	
	private RelativeLayout titleLayout;
	private TextView backButton,closeText;
	private TextView titleText;
	private ImageView shareIcon;
	/**
	 * The entry taken from the intent; a null entry leaves the screen empty with a blank title.
	 */
	private MenuEntity menuEntity;
	private BaseFragment currentFragment;
	private boolean canComment;

	/**
	 * Menu name compared with the entry's name to decide whether location and phone-state
	 * permissions must be checked first.
	 */
	private final String serviceName = "服务";
	/**
	 * When true, a back press leaves through handleBack; when false, back first restores the
	 * portrait layout and the title bar.
	 */
	private boolean fullScreen = false;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_find_newscontainers;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy so onEventMainThread gets stream
		// visibility events while the screen lives.
		EventBus.getDefault().register(this);
		menuEntity = (MenuEntity) getIntent().getSerializableExtra(
				"MenuEntity");
		canComment = ActivityUtils.isCanComment(this);
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		backButton = (TextView) findView(R.id.tx_indicatorright);
		closeText = (TextView) findView(R.id.close_text);
		closeText.setVisibility(View.GONE);
		closeText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleText = (TextView) findView(R.id.tx_indicatorcentra);
		shareIcon = (ImageView) findView(R.id.iv_indicatorleft);
		shareIcon.setImageResource(R.drawable.ic_share);
		shareIcon.setOnClickListener(this);
		BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
		setPermissionCallback(permissionCallback);
	}

	@Override
	protected void afterViewInit() {

		if (menuEntity != null) {
			titleText.setText(menuEntity.getName());
			// The fragment is built only once; if currentFragment is already set, the existing one
			// is committed again.
			if (currentFragment == null){
				if(menuEntity.getType().equals("link")){
					shareIcon.setVisibility(View.VISIBLE);
					fullScreen = true;
					currentFragment = new LinkFragment();
					((LinkFragment) currentFragment).setChangeViewByLink(this);
					Bundle linkBundle = new Bundle();
					linkBundle.putString("url", menuEntity.getUrl());
					currentFragment.setArguments(linkBundle);

					// 如果是服务菜单，需要位置和设备权限
					if(serviceName.equals(menuEntity.getName())){
						String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
						// On a failed check the method returns before the commit below; the
						// fragment is then committed by permissionCallback when its denied list is
						// empty.
						if(!checkPerms(permissions)) {
							return;
						}
					}
				}else if(menuEntity.getType().equals("stream") || menuEntity.getAppid() == 209
						|| menuEntity.getAppid() == 213){
					currentFragment = new TelevisionFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isReload", true);
					currentFragment.setArguments(bundle);
					fullScreen = true;
					shareIcon.setVisibility(View.INVISIBLE);
				}else{
					shareIcon.setVisibility(View.INVISIBLE);
					fullScreen = true;
					currentFragment = new NewsContainers();
					currentFragment.bindData(menuEntity);
					currentFragment.resetIsComeOnFind(true);
				}
				currentFragment.setChangeViewByLink(this);
			}

			// For these app ids the screen title bar is hidden, leaving the fragment to fill the
			// screen.
			if((menuEntity.getAppid() == 10015) || (menuEntity.getAppid() == 10002)
					|| (menuEntity.getAppid() == 10018) || (menuEntity.getAppid() == 10099)
					|| (menuEntity.getAppid() == 210)) {
				titleLayout.setVisibility(View.GONE);
				fullScreen = true;
			}

			if(menuEntity.getAppid() == 210)
				fullScreen = true;

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.find_newscontainers_layout, currentFragment)
					.commit();
		}else{
			titleText.setText("");
		}
	}
	
	 @Override
	 protected void onPause() {
	 super.onPause();
	 // The fragment is told separately when the activity pauses, resumes or is destroyed, and gets
	 // the pause call both on pause and on destroy.
	 if(currentFragment!=null){
		 currentFragment.onTabPauseFragment();
	 }
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(currentFragment != null)
			currentFragment.onTabPauseFragment();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(currentFragment != null)
			currentFragment.onTabResumeFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			handleBack();
			break;
		case R.id.iv_indicatorleft:
			if(currentFragment != null)
				((LinkFragment)currentFragment).share();
			break;
		case R.id.close_text:
			finishActi(this, 1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed here; other keys go to the default handling and return its
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A news container that can step back handles the press, and the title bar is hidden
			// afterwards.
			if (currentFragment != null && currentFragment instanceof NewsContainers
					&& currentFragment.isNeedBack()) {
				currentFragment.goBack();
				hideTitleLayout();
			} else if (fullScreen) {
				handleBack();
			} else {
				// fullScreen is false only after a stream event hid the title bar, so back
				// restores portrait and the bar instead of closing.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				titleLayout.setVisibility(View.VISIBLE);
				fullScreen = true;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 按返回键的时候，判断webivew能不能后退
	 */
	private void handleBack(){
		if(menuEntity != null && currentFragment != null){
			// A television page closes at once; any other page first lets its web view go back a
			// page.
			if(currentFragment instanceof TelevisionFragment){
				finishActi(this, 1);
				return;
			}
			LinkFragment linkFragment = currentLinkFragment();
			if (linkFragment != null && linkFragment.getWebView().canGoBack()) {
				linkFragment.getWebView().goBack();
				return;
			}
		}
		finishActi(this,1);
	}

	@Override
	public void changeView() {
		LinkFragment linkFragment = currentLinkFragment();
		if (linkFragment != null && linkFragment.getWebView().canGoBack())
			closeText.setVisibility(View.VISIBLE);
		else
			closeText.setVisibility(View.GONE);
	}

	/**
	 * A link entry's fragment is itself the LinkFragment; for other types the LinkFragment comes
	 * from the news container.
	 */
	private LinkFragment currentLinkFragment() {
		LinkFragment linkFragment;
		if(menuEntity.getType().equals("link"))
			linkFragment = (LinkFragment)currentFragment;
		else
			linkFragment = ((NewsContainers)currentFragment).getLinkFragment();
		return linkFragment;
	}

	public void onEventMainThread(EBEventOnClick event) {
		// Only events flagged as stream events change the layout; visible streams bring back the
		// title bar and set fullScreen, hidden ones clear both.
		if(event.isAvStream){
			if(event.isVisiAvStream){
				titleLayout.setVisibility(View.VISIBLE);
				fullScreen = true;
			}else {
				titleLayout.setVisibility(View.GONE);
				fullScreen = false;
			}
		}
	}

	public void hideTitleLayout(){
		titleLayout.setVisibility(View.GONE);
	}
	public void setTitleLayoutVisibility(int visi){
		titleLayout.setVisibility(visi);
	}

	/**
	 * get android perms in aty
	 */
	BaseFragmentActivity.PermissionCallback permissionCallback = new PermissionCallback() {
		// Counts confirmed permission dialogs so the activity finishes only after the user has
		// confirmed each one.
		int confirmedCount = 0;

		@Override
		public void noPermission(List<String> deniedPerms) {
			// An empty denied list means every permission was granted, so the fragment built in
			// afterViewInit is committed now.
			if(deniedPerms.size() == 0) {
				currentFragment.setChangeViewByLink(FindNewsContainersActivity.this);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.find_newscontainers_layout, currentFragment)
						.commit();
			}else {
				final List<String> noMoreRequestPerms = new ArrayList<>();
				for (String deniedPerm : deniedPerms) {
					// Permissions for which the system no longer shows a rationale are collected,
					// since they can't be asked for again here.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(FindNewsContainersActivity.this,deniedPerm)) {
						noMoreRequestPerms.add(deniedPerm);
					}
				}
				// If every denied permission can still be requested, the screen just closes.
				if(noMoreRequestPerms.size() == 0) {
					finish();
				}else {
					for (int i = 0; i < noMoreRequestPerms.size(); i++) {
						int msg;
						// One dialog per such permission: the device message for phone state, the
						// location message for anything else.
						if (noMoreRequestPerms.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
							msg = R.string.device_perm_dialog_msg;
						} else {
							msg = R.string.location_perm_dialog_msg;
						}
						ActivityUtils.showPermDialog(FindNewsContainersActivity.this, msg, new DialogUtils.OnAlertDialogListener() {
							@Override
							public void onPositiveClick(Dialog dlg, View v) {
								dlg.dismiss();
								confirmedCount ++;
								if(confirmedCount == noMoreRequestPerms.size()) {
									finish();
								}
							}

							@Override
							public void onNegativeClick(Dialog dlg, View v) {
							}
						});
					}
				}
			}
		}
	};
}
