/*
 * Shows the signed-in member's profile from a cached copy, refreshes it from the server when the
 * screen opens, and lets the member change each field. Mobile, email, nickname, sex and address
 * are edited in child screens started for a result, and their request codes route the returned
 * extras back through onActivityResult. Area, birthday and gender are sent directly with
 * ApiManager.updateMemberInfo and are written into accountEntity and the row only after the server
 * succeeds. The avatar flow chains camera or album (600/601) into a crop (602), saves the bitmap
 * on a worker thread and uploads it with CloudUploadApi. accountEntity is the state that every
 * handler reads and replaces, and initData must fill it before any handler runs.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.api.CloudUploadApi;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.AreaPicker;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.DatePickerHelper;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 修改用户信息
 */
public class EditAccountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private TextView mobileText, emailText, nicknameText, birthdayText, sexText, areaText, addressText;
    private TextView backButton, titleText;
    private DatePickerHelper datePickerDialog;

    private TextView emailIcon, mobileIcon, nicknameIcon, thumbIcon, birthdayIcon, sexIcon, passwordIcon, areaIcon, addressIcon;
    private RelativeLayout passwordLayout, titleLayout;
    private CircleImageView thumbImage;
    private AreaPicker areaPicker;

    /**
     * Captured once in initData and never refreshed, so "today" for the default picker date and
     * for the future-birthday check is the moment the screen was created.
     */
    private Calendar calendar;
    /**
     * Millisecond stamp used as the camera file-name stem; the picker, the permission callback,
     * the 600 result and the crop-cleanup step all rebuild the name from this one value, so it
     * must not change between capture and crop.
     */
    private long captureTime;
    /**
     * One progress dialog is shared by every server update and by the avatar save and upload; each
     * success or failure callback dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Starts as the cached account parsed in initData and is replaced by the server copy in
     * loadAccountInfo; edits mutate it in place.
     */
    private AccountEntity accountEntity;

    private RelativeLayout loadingContainer;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private ScrollView scrollView;
    /**
     * True while a getAccountInfo request is pending; onClick reads it so tapping the loading area
     * does not start a second request.
     */
    private boolean loading;
    /**
     * When true, loadAccountInfo keeps the current rows visible instead of switching to the
     * full-screen loading state.
     */
    private boolean silentReload = false;

    /**
     * Held in a field so the worker thread in saveSelectedBitmap can save and recycle the same
     * instance that was decoded on the UI thread.
     */
    private Bitmap bitmap;

    /**
     * Passes the current accountEntity as the "accountEntity" extra; the request code is the key
     * onActivityResult uses to tell which field came back.
     */
    private void startEditActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("accountEntity", accountEntity);
        startActivityForResult(intent, requestCode);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        // Each profile row opens either a child screen with its own request code or an in-place
        // picker; the loading container doubles as a retry button.
        switch (v.getId()) {
            case R.id.editaccount_boundmobile:
                startEditActivity(BoundMobileActivity.class, 604);
                break;
            case R.id.editaccount_boundemail:
                startEditActivity(BoundEmailActivity.class, 603);
                break;
            case R.id.editaccount_nickname:
                startEditActivity(EditNickNameActivity.class, 605);
                break;
            case R.id.editaccount_thumb:
                showThumbPicker();
                break;
            case R.id.editaccount_sex:
                startEditActivity(EditSexActivity.class, 606);
                break;
            case R.id.editaccount_birthday:
                showBirthdayPicker();
                break;
            case R.id.editaccount_area:
                showAreaPicker();
                break;
            case R.id.editaccount_address:
                startEditActivity(EditAddressActivity.class, 607);
                break;
            case R.id.editaccount_password:
                // Started without a result, so nothing comes back to onActivityResult and no local
                // field changes after a password edit.
                Intent intent = new Intent(this, EditPasswordActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // Retries only when no load is pending, which keeps taps during a request from
                // stacking calls.
                if (!loading) {
                    loadAccountInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new picker on each open, preselects the member's current province, city and area,
     * and stretches the dialog to the full display width.
     */
    private void showAreaPicker() {
        areaPicker = new AreaPicker(this);
        XmlUtils.getInstance(activity).getKeyIntValue("proviceIndex", -1);
        XmlUtils.getInstance(activity).getKeyIntValue("cityIndex", -1);
        XmlUtils.getInstance(activity).getKeyIntValue("countyIndex", -1);
        areaPicker.setSelectListener(new AreaPicker.AreaPickerSelectListener() {
            @Override
            public void onIndexesSelected(Dialog dialog, int proviceIndex, int cityIndex, int countyIndex) {
                // The chosen wheel positions are persisted under three preference keys each time
                // the member selects.
                XmlUtils.getInstance(activity).saveKey("proviceIndex", proviceIndex);
                XmlUtils.getInstance(activity).saveKey("cityIndex", cityIndex);
                XmlUtils.getInstance(activity).saveKey("countyIndex", countyIndex);
            }

            @Override
            public void onNamesSelected(Dialog dialog, String proviceName, String cityName, String countyName) {
                // Skips the request when nothing changed: same province and city plus either the
                // same non-empty county or no county on both sides. With province P, city C and
                // county X that differ from what is stored, updateArea gets "P-C-X"; with an empty
                // county the string becomes "P-C-".
                if (proviceName.equals(accountEntity.getProvince()) && cityName.equals(accountEntity.getCity())) {
                    if (!StringUtils.isEmpty(countyName) && countyName.equals(accountEntity.getArea()) ||
                            StringUtils.isEmpty(accountEntity.getArea()) && StringUtils.isEmpty(countyName)) {
                        areaPicker.dismiss();
                    } else {
                        updateArea(proviceName + "-" + cityName + "-" + countyName);
                    }
                } else
                    updateArea(proviceName + "-" + cityName + "-" + countyName);
            }
        });
        // Opens the picker on the stored province, city and area so the wheels start at the
        // current value.
        areaPicker.show(accountEntity.getProvince(), accountEntity.getCity(), accountEntity.getArea());
        // Widens the dialog window to the display width after show, once its window parameters
        // exist.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = areaPicker.getWindowParams();
        lp.width = display.getWidth();
        areaPicker.setWindowParams(lp);
    }

    /**
     * Sends the joined area string as the "area" field; an empty string returns before any request
     * or dialog.
     */
    private void updateArea(final String area) {
        if (StringUtils.isEmpty(area))
            return;
        progressDialog.show();
        ApiManager.getInstance().updateMemberInfo(this, accountEntity.getMemberid(), "area", area, new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                // The picker is closed only on success, so after a failure it stays open for
                // another try.
                areaPicker.dismiss();
                // The whole joined string is stored as the area, and the row shows it unchanged.
                accountEntity.setArea(area);
                areaText.setText(area);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaccount;
    }

    /**
     * Reads the cached account JSON saved under "account_info"; if parsing throws, the stack trace
     * is printed and accountEntity stays as it was.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            String jsonString = XmlUtils.getInstance(this).getKeyStringValue("account_info", "");
            accountEntity = FastJsonTools.createJsonBean(jsonString, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    /**
     * Binds every row, sets the title bar to the theme colour and marks each row with the same
     * right-arrow icon in grey, then registers this activity as the click listener for every row.
     */
    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.account_edit));
        ImageView img = (ImageView) findView(R.id.title_icon);

        AppImageUtils.setAccountTitleIcon(this, img);

        scrollView = (ScrollView) findView(R.id.editaccount_scrollview);
        mobileIcon = (TextView) findView(R.id.editaccount_boundmobile_lefticon);
        emailIcon = (TextView) findView(R.id.editaccount_boundemail_lefticon);
        nicknameIcon = (TextView) findView(R.id.editaccount_nickname_lefticon);
        birthdayIcon = (TextView) findView(R.id.editaccount_birthday_lefticon);
        sexIcon = (TextView) findView(R.id.editaccount_sex_lefticon);
        thumbIcon = (TextView) findView(R.id.editaccount_thumb_lefticon);
        passwordIcon = (TextView) findView(R.id.editaccount_password_lefticon);
        areaIcon = (TextView) findView(R.id.editaccount_area_lefticon);
        addressIcon = (TextView) findView(R.id.editaccount_address_lefticon);

        BgTool.setTextBgIcon(this, mobileIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, emailIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, nicknameIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, birthdayIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, sexIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, thumbIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, passwordIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, areaIcon, R.string.txicon_next_dark, R.color.color_999999);
        BgTool.setTextBgIcon(this, addressIcon, R.string.txicon_next_dark, R.color.color_999999);
        mobileText = (TextView) findView(R.id.editaccount_boundmobile_name);
        emailText = (TextView) findView(R.id.editaccount_boundemail_name);
        nicknameText = (TextView) findView(R.id.editaccount_nickname_name);
        birthdayText = (TextView) findView(R.id.editaccount_birthday_name);
        sexText = (TextView) findView(R.id.editaccount_sex_name);
        areaText = (TextView) findView(R.id.editaccount_area_name);
        addressText = (TextView) findView(R.id.editaccount_address_name);

        thumbImage = (CircleImageView) findView(R.id.editaccount_thumb_image);

        // The same container shows the loading, failure or empty state, and a click on it reloads
        // through onClick.
        loadingContainer = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingContainer.setOnClickListener(this);
        loadingImage = (ImageView) findView(R.id.add_load_image);
        loadingText = (TextView) findView(R.id.add_load_text);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);

        findView(R.id.editaccount_boundmobile).setOnClickListener(this);
        findView(R.id.editaccount_boundemail).setOnClickListener(this);
        findView(R.id.editaccount_nickname).setOnClickListener(this);
        findView(R.id.editaccount_thumb).setOnClickListener(this);
        findView(R.id.editaccount_sex).setOnClickListener(this);
        findView(R.id.editaccount_birthday).setOnClickListener(this);
        findView(R.id.editaccount_area).setOnClickListener(this);
        findView(R.id.editaccount_address).setOnClickListener(this);

        passwordLayout = (RelativeLayout) findView(R.id.editaccount_password);
        passwordLayout.setOnClickListener(this);
        // Registers the callback that runs after a camera permission request returns.
        setPermissionCallback(permissionCallback);

    }

    /**
     * The first server load starts only after all views are bound, because loadAccountInfo toggles
     * the loading container and scroll view.
     */
    @Override
    protected void afterViewInit() {
        loadAccountInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Marks a load as pending and, unless the reload is silent, hides the profile behind the
     * loading container before asking the server for this member's info.
     */
    private void loadAccountInfo() {
        loading = true;
        if (!silentReload) {
            loadingContainer.setVisibility(View.VISIBLE);
            showLoadState(R.drawable.loading, R.string.loading);
            scrollView.setVisibility(View.GONE);
        }
        // The request needs accountEntity's member id, so the cached account must have parsed in
        // initData.
        ApiManager.getInstance().getAccountInfo(this, accountEntity.getMemberid(), new AccountCallbacks.SocialLoginCallback() {
            @Override
            public void onFailure(String errorSr) {
                loading = false;
                silentReload = false;
                if (!silentReload) {
                    showLoadState(R.drawable.loading_cup, R.string.load_fail);
                    showToast(errorSr);
                }
            }

            @Override
            public void onSuccess(SocialLoginEntity entity) {
                loading = false;
                silentReload = false;
                // A missing entity or missing info counts as "no data", shown with its own image
                // and text instead of the failure message.
                if (entity == null || entity.getInfo() == null) {
                    if (!silentReload) {
                        showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                } else {
                    // The server copy replaces the local entity wholesale, dropping any local edit
                    // not yet reloaded.
                    accountEntity = entity.getInfo();
                    loadingContainer.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    // The password row appears only for bound accounts; INVISIBLE keeps its space
                    // in the layout instead of collapsing it.
                    if (entity.isBind()) {
                        passwordLayout.setVisibility(View.VISIBLE);
                    } else {
                        passwordLayout.setVisibility(View.INVISIBLE);
                    }
                    refreshAccountViews();
                }
            }
        });
    }

    /**
     * The loading drawable is treated as a marker: it shows the progress spinner, while any other
     * drawable is shown as a static image with the spinner hidden.
     */
    private void showLoadState(int drawableId, int strId) {
        loadingText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            loadingImage.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingImage.setImageResource(drawableId);
        }
    }

    /**
     * Offers camera (position 0) or album (position 1); results return on request codes 600 and
     * 601.
     */
    private void showThumbPicker() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                // A new stamp per capture attempt; the same value names the file
                                // for the camera, the crop step and the permission callback.
                                captureTime = System.currentTimeMillis();
                                // When the permission check does not pass, the camera is not
                                // opened here; permissionCallback starts it with this same stamp
                                // when its denied list comes back empty.
                                if (checkPerms(new String[]{"android.permission.CAMERA"})) {
                                    MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
                                }
                                break;
                            case 1:
                                MediaUtils.selectImageFromAlbum(activity, 601);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Copies every displayed field from accountEntity into its row; empty mobile or email shows
     * the R.string.bound prompt instead of a blank.
     */
    private void refreshAccountViews() {
        mobileText.setText(StringUtils.isEmpty(accountEntity.getMobile()) ? getString(R.string.bound) : accountEntity.getMobile());
        emailText.setText(StringUtils.isEmpty(accountEntity.getEmail()) ? getString(R.string.bound) : accountEntity.getEmail());
        nicknameText.setText(StringUtils.isEmpty(accountEntity.getNickname()) ? "" : accountEntity.getNickname());
        sexText.setText(StringUtils.isEmpty(accountEntity.getGender()) ? "" : accountEntity.getGender());
        // Blank birthday parts are shown as placeholders by formatBirthday, so the row never reads
        // empty.
        birthdayText.setText(formatBirthday(accountEntity.getYear(), accountEntity.getMonth(), accountEntity.getDay()));
        // An empty province yields an empty string whatever the city and area hold; otherwise each
        // non-empty part is appended with a dash, so province P, city C and empty area give "P-C".
        String area =
                StringUtils.isEmpty(accountEntity.getProvince()) ? "" : accountEntity.getProvince() +
                        (StringUtils.isEmpty(accountEntity
                                .getCity()) ? "" : "-" + accountEntity
                                .getCity()) +
                        (StringUtils.isEmpty(accountEntity
                                .getArea()) ? "" : "-" + accountEntity
                                .getArea());
        areaText.setText(area);
        addressText.setText(StringUtils.isEmpty(accountEntity.getAddress()) ? "" : accountEntity.getAddress());
        imageLoader.displayImage(accountEntity.getThumb(), thumbImage);
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera, album, crop or edit screen leaves everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String address;
            switch (requestCode) {
                case 600:
                    // A finished photo is sent to crop by its file name, rebuilt from captureTime,
                    // with the crop result on 602.
                    MediaUtils.startCameraToCutPicture(this, 602, captureTime + ".jpg");
                    break;
                case 601:
                    // An album pick is sent to crop by the Uri returned in the result data.
                    MediaUtils.startCameraToCutPicture(this, 602, data.getData());
                    break;
                case 602:
                    handleCroppedImage(data);
                    break;
                case 604:
                    // Mobile, nickname and address are stored locally and cached without a server
                    // call here, since the child screens return only the new value.
                    address = data.getStringExtra("mobile");
                    accountEntity.setMobile(address);
                    mobileText.setText(address);
                    saveAccountCache();
                    break;
                case 603:
                    // The email change triggers a background reload of the whole profile while the
                    // returned email is shown at once; the reload later replaces accountEntity
                    // with the server copy.
                    silentReload = true;
                    loadAccountInfo();
                    address = data.getStringExtra("email");
                    accountEntity.setEmail(address);
                    emailText.setText(address);
                    break;
                case 605:
                    address = data.getStringExtra("nickName");
                    accountEntity.setNickname(address);
                    nicknameText.setText(address);
                    saveAccountCache();
                    break;
                case 607:
                    address = data.getStringExtra("address");
                    accountEntity.setAddress(address);
                    addressText.setText(address);
                    saveAccountCache();
                    break;
                case 606:
                    address = data.getStringExtra("sex");
                    // Gender goes to the server only when it differs from the stored value, so
                    // reselecting the same sex sends nothing.
                    if (!address.equals(accountEntity.getGender()))
                        updateGender(address);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理已经裁剪过的图片
     */
    private void handleCroppedImage(Intent data) {
        // Decoding starts the save-and-upload chain, and the cleanup below runs right away without
        // waiting for the worker thread.
        saveSelectedBitmap(data);
        // 删除拍照时的图片
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    /**
     * 保存所选择的图片
     */
    private void saveSelectedBitmap(Intent data) {
        // A fresh timestamp names the saved avatar, separate from captureTime, so the capture file
        // and the upload file have different names.
        final String photoName = System.currentTimeMillis() + "";
        bitmap = null;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Decodes the file behind the returned Uri path; when that yields nothing, the
                // bitmap carried in the "data" extra is used instead.
                bitmap = BitmapFactory.decodeFile(uri.getPath());
            }
            if (bitmap == null) { // 没有可用的URI时，取extras里的图片
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bitmap = (Bitmap) bundle.get("data");
                }
            }
        }
        // Only a decoded bitmap starts the save; null data, a null Uri with no extras, or an
        // undecodable file all end with the failure toast.
        if (bitmap != null) {
            progressDialog.show();
            // Writing the file runs off the UI thread; every view change afterwards goes back
            // through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(EditAccountActivity.this, bitmap, photoName);
                        // Recycled once written, because the upload works from the saved file and
                        // not from this bitmap.
                        bitmap.recycle();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the upload path from the same folder and photoName, and
                                // the progress dialog stays open until the upload callback closes
                                // it.
                                uploadThumb(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed write closes the dialog opened before the thread
                                // started and reports the failure.
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    /**
     * 保存账户信息，同时发送账户变化的EventBus
     */
    private void saveAccountCache() {

        // Writes a reduced account holding only member id, nickname, mobile and thumb back to the
        // "account_info" key that initData reads, then posts a login event so subscribers reload
        // the account.
        try {
            AccountEntity account = new AccountEntity(accountEntity.getMemberid(), accountEntity.getNickname(),
                    accountEntity.getMobile(), accountEntity.getThumb());
            XmlUtils.getInstance(this).saveKey("account_info", FastJsonTools.createJsonString(account));
            // The event is posted only after the write; if serialising or saving throws, the stack
            // trace is printed and no event is sent.
            EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示日历
     */
    private void showBirthdayPicker() {
        // Opens the picker on the stored birthday when all three parts are present, or on today's
        // date from calendar when any part is empty.
        int year, monthOfYear, dayOfMonth;
        if (StringUtils.isEmpty(accountEntity.getYear()) || StringUtils.isEmpty(
                accountEntity.getMonth()) || StringUtils.isEmpty(accountEntity.getDay())) {
            year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added to match the 1-based month stored on the
            // account.
            monthOfYear = calendar.get(Calendar.MONTH) + 1;
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = Integer.parseInt(accountEntity.getYear());
            monthOfYear = Integer.parseInt(accountEntity.getMonth());
            dayOfMonth = Integer.parseInt(accountEntity.getDay());
        }
        // The dialog and its listener are built once and reused, so later opens only move the
        // picker to the new starting date.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerHelper(this);
            datePickerDialog.setOnDatePickerSelectListener(new DatePickerHelper.OnDatePickerSelectListener() {
                @Override
                public void onDatePickerSelect(Dialog dialog, DatePicker v) {
                    int year = v.getYear();
                    // DatePicker months are 0-based as well; the +1 keeps the stored and compared
                    // month 1-based.
                    int month = v.getMonth() + 1;
                    int day = v.getDayOfMonth();
                    // Accepts any date up to and including calendar's day: a pick one day after it
                    // in the same month and year is rejected with a toast, while the same day is
                    // accepted and sent.
                    if (year < calendar.get(Calendar.YEAR) || (year == calendar.get(Calendar.YEAR) &&
                            month < calendar.get(Calendar.MONTH) + 1) || (year == calendar.get(Calendar.YEAR) &&
                            month == calendar.get(Calendar.MONTH) + 1 && day <= calendar.get(Calendar.DAY_OF_MONTH))) {
                        datePickerDialog.dismiss();
                        updateBirthday(v.getYear() + "", month + "", v.getDayOfMonth() + "");
                    } else {
                        showToast(R.string.birthday_lt_nowdate);
                    }
                }
            });
        }
        datePickerDialog.show(year, monthOfYear, dayOfMonth);
    }

    /**
     * Zero-pads month and day below 10 and substitutes a placeholder for each empty part, so an
     * empty year with month "3" and day "7" gives "YYYY-03-07", and an empty year and day with
     * month "12" give "YYYY-12-DD".
     */
    private String formatBirthday(String year, String month, String day) {
        String birthday = StringUtils.isEmpty(year) ? "YYYY-" : year + "-";
        birthday += StringUtils.isEmpty(month)
                ? "MM-"
                : (Integer.parseInt(month) < 10 ? "0" + Integer.parseInt(month) + "-" : month + "-");
        birthday += StringUtils.isEmpty(day)
                ? "DD"
                : (Integer.parseInt(day) < 10 ? "0" + Integer.parseInt(day) : day);
        return birthday;
    }

    private void updateBirthday(final String year, final String month, final String day) {
        final String birthday = formatBirthday(year, month, day);
        // Compares the formatted value with the row's current text, so picking the date already
        // shown sends no request.
        if (birthday.equals(birthdayText.getText().toString()))
            return;
        progressDialog.show();
        // The server gets the padded string, while the account keeps the unpadded parts passed in;
        // the row shows the padded form.
        ApiManager.getInstance().updateMemberInfo(this, accountEntity.getMemberid(), "birthday", birthday, new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                accountEntity.setYear(year);
                accountEntity.setMonth(month);
                accountEntity.setDay(day);
                birthdayText.setText(birthday);
            }
        });
    }

    /**
     * Called only when the returned sex differs from the stored gender; the local value and the
     * row change only after the server accepts it.
     */
    private void updateGender(final String gender) {
        progressDialog.show();
        ApiManager.getInstance().updateMemberInfo(this, accountEntity.getMemberid(), "gender", gender, new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                accountEntity.setGender(gender);
                sexText.setText(gender);
            }
        });
    }

    /**
     * 修改头像
     */
    private void uploadThumb(String path) {
        // An empty path shows the "thumb is null" toast and makes no upload call.
        if (StringUtils.isEmpty(path)) {
            showToast(R.string.thumb_isnull);
        } else {
            // Upload progress is ignored; only success or failure changes the screen.
            CloudUploadApi.editThumb(accountEntity.getMemberid(), path, new CloudUploadApi.ThumbCallback() {
                @Override
                public void onProgress(long total, long current, boolean isUploading, String path) {}

                @Override
                public void onSuccess3(ThumbEntity obj) {
                    // Closes the dialog opened in saveSelectedBitmap, stores the server's new
                    // thumb URL, shows it and caches it so other screens pick up the new avatar.
                    progressDialog.dismiss();
                    accountEntity.setThumb(obj.getThumb());
                    imageLoader.displayImage(obj.getThumb(), thumbImage);
                    saveAccountCache();
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    showToast(R.string.requestfail);

                }
            });
        }
    }

    /**
     * Handles the result of the camera permission request made from showThumbPicker, receiving the
     * permissions still denied.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void noPermission(List<String> permissionStrings) {
            if (permissionStrings.size() == 0) { //所有权限都同意了
                // Uses the captureTime set when the camera option was chosen, so the 600 result
                // finds the same file name.
                MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
            } else { // 只要有一个权限拒绝，即调用此方法，所以此时只要判断第一个即可
                if (!ActivityCompat.shouldShowRequestPermissionRationale(EditAccountActivity.this, permissionStrings.get(0))) {
                    // 不再提示的点击拒绝
                    ActivityUtils.showPermDialog(EditAccountActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            // Both buttons only close the dialog; no permission is requested again
                            // from here.
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };

}
