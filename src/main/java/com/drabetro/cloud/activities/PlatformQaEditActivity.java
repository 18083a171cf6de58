/*
 * Lets the user write a short question or follow-up of 5 to 50 trimmed characters with up to three
 * images, upload those images one at a time, and then submit the text together with the list of
 * uploaded files. initData reads the intent extras and the stored account, initView wires every
 * view to this activity's onClick and TextWatcher, and afterViewInit picks the title, the upload
 * transcode version and the thumbnail size. Camera and gallery results fill selectedImages, which
 * refreshImageViews draws into three fixed slots. Send runs submitQa, confirmSend, uploadImages, a
 * chain of uploadNextFile calls, and finally submitQaData. uploadedPaths and uploadedFiles record
 * what has already been uploaded, so a retry or a second send skips those files.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.api.CloudUploadApi;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformQaDataEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own views and for the dialog items built in
 * showSelectDialog, and as the TextWatcher that holds the 50-character limit.
 */
public class PlatformQaEditActivity extends BaseActivity implements TextWatcher {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private TextView sendButton;
    private EditText contentEdit;
    private TextView wordCountText;
    private TextView wordLimitText;
    private TextView selectImgSumText;
    private ImageView closeKeyboardView;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView deleteImg1;
    private ImageView deleteImg2;
    private ImageView deleteImg3;
    private LinearLayout imgListLayout;
    private RelativeLayout imgLayout1;
    private RelativeLayout imgLayout2;
    private RelativeLayout imgLayout3;

    private int screenWidth;
    /**
     * Copy of the text taken just before each edit, so afterTextChanged can put it back when an
     * edit goes past the limit.
     */
    private String lastText;
    private String type;// "ASK" for a new question, otherwise a follow-up
    private String accountId;
    private String parentId;

    private ProgressBar progressBar;
    private TextView progressMessage;
    private Dialog uploadDialog;
    private Dialog progressDialog;
    private Dialog imageSelectDialog;

    /**
     * Tracks whether the image panel was last opened or closed by the select-image button; the
     * button flips it on each tap.
     */
    private boolean selectPanelShown;

    /**
     * Local paths of the chosen images in slot order; the delete buttons and refreshImageViews
     * index it by slot position.
     */
    private ArrayList<String> selectedImages;
    /**
     * Paths already uploaded or being uploaded; submitQa leaves these out of the queue it builds.
     */
    private List<String> uploadedPaths;
    /**
     * Server results of finished uploads, each tagged with its local path; submitQaData sends
     * these.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Queue of files still to upload; the head is always the file currently being sent.
     */
    private List<UploadFileEntity> uploadFiles;

    /**
     * Size of the queue when uploading starts; onProgress uses it to turn per-file progress into
     * overall progress.
     */
    private int totalUploadCount;
    private int transcodeVersion;

    /**
     * File name chosen when the camera is launched, read back when result 101 arrives.
     */
    private String cameraImageName = "";
    /**
     * Remembers whether the camera or the gallery was asked for, so permissionCallback can resume
     * the right one.
     */
    private boolean cameraRequested;

    private DisplayImageOptions imageOptions;
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Any of these extras may be absent; type is compared as "ASK".equals(type), so a missing
        // type selects the follow-up title.
        accountId = intent.getStringExtra("accountid");
        parentId = intent.getStringExtra("parentid");
        type = intent.getStringExtra("type");
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        selectedImages = new ArrayList<>();
        imageOptions = ImageOptionsUtils.getListOptions(1);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // The account is parsed from JSON stored under "account_info"; if parsing throws, the
        // exception is printed and account keeps its previous value.
        try {
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(this).
                    getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = findView(R.id.tx_indicatorcentra);
        sendButton = findView(R.id.platform_qa_edit_send);
        // Send starts grey and afterTextChanged turns it white at 5 characters; only the colour
        // changes, and submitQa still checks the length.
        sendButton.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
        sendButton.setOnClickListener(this);
        contentEdit = findView(R.id.qa_edit_content);
        wordCountText = findView(R.id.input_text_sum);
        wordLimitText = findView(R.id.tv_word_limit);
        // The displayed limit of 50 is the same number hard-coded in submitQa and
        // afterTextChanged.
        wordLimitText.setText("50");
        selectImgSumText = findView(R.id.ask_select_img_sum);
        selectImgSumText.setVisibility(View.GONE);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);
        closeKeyboardView = findView(R.id.close_keyboard);
        closeKeyboardView.setOnClickListener(this);
        findView(R.id.platform_select_image).setOnClickListener(this);
        imgListLayout = findView(R.id.img_list_layout);
        img1 = findView(R.id.platform_qa_img1);
        img2 = findView(R.id.platform_qa_img2);
        img3 = findView(R.id.platform_qa_img3);
        imgLayout1 = findView(R.id.rl_img1);
        imgLayout2 = findView(R.id.rl_img2);
        imgLayout3 = findView(R.id.rl_img3);
        deleteImg1 = findView(R.id.platform_delete_img1);
        deleteImg2 = findView(R.id.platform_delete_img2);
        deleteImg3 = findView(R.id.platform_delete_img3);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        deleteImg1.setOnClickListener(this);
        deleteImg2.setOnClickListener(this);
        deleteImg3.setOnClickListener(this);
        // Registered here so that a camera-permission result coming back through the base class
        // resumes the launch started by pickImage.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if ("ASK".equals(type)) {
            titleText.setText(R.string.put_question_label);
        } else {
            titleText.setText(R.string.platfom_continue_question);
        }
        // transcodeVersion falls back to 1 when the saved splash data, its config or its transcode
        // section is missing.
        SplashStartEntity start = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, "splashdata");
        if (null != start) {
            if (null != start.getConfig()) {
                if (null != start.getConfig().getTranscode()) {
                    transcodeVersion = start.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Three square thumbnails share the screen width with four 20px gaps; for example, with a
        // 1080 px screen and a 20 px dimen, (1080 - 80) / 3 = 333 px each.
        int width = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.DIMEN_20PX) * 4) / 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        img1.setLayoutParams(layoutParams);
        img2.setLayoutParams(layoutParams);
        img3.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.platform_qa_edit_send:
                submitQa();
                break;
            // Tapping the text field hides the image panel without changing selectPanelShown.
            case R.id.qa_edit_content:
                imgListLayout.setVisibility(View.GONE);
                break;
            case R.id.close_keyboard:
                closeKeyboard();
                break;
            case R.id.platform_select_image:
                // Opening the panel also closes the keyboard so the two do not share the screen.
                if (selectPanelShown) {
                    imgListLayout.setVisibility(View.GONE);
                } else {
                    closeKeyboard();
                    imgListLayout.setVisibility(View.VISIBLE);
                }
                selectPanelShown = !selectPanelShown;
                break;
            case R.id.platform_qa_img1:
                showSelectDialog();
                break;
            case R.id.platform_delete_img1:
                // Each delete button removes the path at its slot position, then drops that path
                // from the uploaded lists so a deleted image is not submitted.
                removeUploadedPath(selectedImages.remove(0));
                refreshImageViews();
                break;
            case R.id.platform_qa_img2:
                showSelectDialog();
                break;
            case R.id.platform_delete_img2:
                removeUploadedPath(selectedImages.remove(1));
                refreshImageViews();
                break;
            case R.id.platform_qa_img3:
                showSelectDialog();
                break;
            case R.id.platform_delete_img3:
                removeUploadedPath(selectedImages.remove(2));
                refreshImageViews();
                break;
            // These three ids belong to the select dialog's view; each closes the dialog before
            // acting.
            case R.id.item_open_camera:
                if (null != imageSelectDialog) {
                    imageSelectDialog.cancel();
                }
                pickImage(true);
                break;
            case R.id.item_open_gallary:
                if (null != imageSelectDialog) {
                    imageSelectDialog.cancel();
                }
                pickImage(false);
                break;
            case R.id.item_cancel:
                if (null != imageSelectDialog) {
                    imageSelectDialog.cancel();
                }
                break;
        }
    }

    private void submitQa() {
        // Length is measured on trimmed text, so "  abcd  " counts as 4 and gets the under-five
        // toast.
        int contentLength = contentEdit.getText().toString().trim().length();
        if (contentLength > 50) {
            showToast(R.string.platfom_word_exceed);
        } else if (contentLength < 5) {
            showToast(R.string.platfom_word_under_five);
        } else {
            // Queues only images not yet uploaded and keeps each image's slot index for the retry
            // message; with selection [a, b, c] and uploadedPaths [a], the queue is b(1), c(2).
            uploadFiles = new ArrayList<>();
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!uploadedPaths.contains(selectedImages.get(i))) {
                    uploadFiles.add(new UploadFileEntity(selectedImages.get(i), "image", i));
                }
            }
            confirmSend();
        }
    }

    private void confirmSend() {
        // Nothing is uploaded until the user confirms; a negative answer leaves every list
        // unchanged.
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(
                getString(R.string.platfom_putout_qa), getString(R.string.sure_send_edit),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        uploadImages();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void uploadImages() {
        // With nothing pending, the text is submitted at once, together with any files uploaded on
        // an earlier attempt.
        if (uploadFiles.isEmpty()) {
            submitQaData();
        } else {
            totalUploadCount = uploadFiles.size();
            if (AppUtil.isWifi(this)) {
                // showProgressDialog creates progressBar and progressMessage on first use, so it
                // must run before they are touched.
                showProgressDialog();
                progressBar.setProgress(0);
                progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                uploadNextFile();
            } else {
                // Off Wi-Fi the user must confirm first; declining leaves the queue as it is, and
                // the next Send rebuilds it.
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(
                        null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle),
                        null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                showProgressDialog();
                                progressBar.setProgress(0);
                                progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                                uploadNextFile();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void submitQaData() {
        progressDialog.show();
        // Each uploaded file becomes an id/url pair, and the list is sent as a JSON string; if
        // serialization throws, an empty string is sent instead.
        List<PlatformQaDataEntity> infoData = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            infoData.add(new PlatformQaDataEntity(entity.getId(), entity.getUrl()));
        }
        String info = "";
        try {
            info = FastJsonTools.createJsonString(infoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the trimmed text, matching the length that submitQa checked.
        ApiManager.getInstance().submitPlatformQa(this, account.getMemberid(), accountId, contentEdit.getText().toString().trim(),
                info, parentId, new AccountCallbacks.QaSubmitCallback() {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        showToast(R.string.send_success);
                        progressDialog.dismiss();
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errorSr) {
                        showToast(errorSr);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Always works on the head of the queue and calls itself again from onSuccess2 until the queue
     * is empty. The path is recorded before the request is made, so it already counts as uploaded
     * while in flight, and onFailure takes it back out.
     */
    private void uploadNextFile() {
        uploadedPaths.add(uploadFiles.get(0).getPath());
        CloudUploadApi.uploadFile(uploadFiles.get(0).getType(), uploadFiles.get(0).getType(),
                uploadFiles.get(0).getPath(), true, new CloudUploadApi.FileCallback() {
                    @Override
                    public void onSuccess2(FileEntity result) {
                        // Tagging the result with its local path lets removeUploadedPath find it
                        // later when the image is deselected.
                        result.setPath(uploadFiles.get(0).getPath());
                        result.setFile_identifier(uploadFiles.get(0).getType());
                        uploadedFiles.add(result);
                        // The head is removed only after a success, so after a failure the same
                        // file is still first in line for the retry.
                        uploadFiles.remove(0);
                        if (uploadFiles.isEmpty()) {
                            uploadDialog.dismiss();
                            submitQaData();
                        } else {
                            uploadNextFile();
                        }
                    }

                    @Override
                    public void onProgress(long total, long current, boolean b, String s) {
                        if (b) {
                            // Overall percent is this file's share plus the files already
                            // finished, using integer division before the cast. Example: with 3
                            // files, 2 still queued and 50 of 100 bytes sent, the file part is
                            // 5000 / 300 = 16 and the finished part is 1 * 100 / 3 = 33, giving
                            // 49%.
                            float completeProgress = (float) ((current * 100) / (totalUploadCount * total) + (totalUploadCount - uploadFiles.size()) * 100 / totalUploadCount);
                            progressBar.setProgress((int) completeProgress);
                            progressMessage.setText(getString(R.string.aleady_upload) + (int) completeProgress + "%");
                        }
                    }

                    @Override
                    public void onFailure() {
                        uploadDialog.dismiss();
                        // Takes back the path that uploadNextFile added for this attempt.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadRetry();
                    }
                }, transcodeVersion);
    }

    private void showUploadRetry() {
        // The message uses the image's 1-based slot number, so stored index 1 is shown as image 2.
        int index = uploadFiles.get(0).getIndex() + 1;
        String message = String.format(getString(R.string.image_attach_upload_fail), (index));
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(
                null, message, getString(R.string.continue_to_upload),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        showProgressDialog();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showProgressDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so the back key cannot hide
        // it while an upload is running.
        if (null == uploadDialog) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) dialogView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams progressBarParam = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // The bar spans the display width minus the 100px dimen.
            progressBarParam.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100PX));
            progressBar.setLayoutParams(progressBarParam);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessage = (TextView) dialogView.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(dialogView);
        }
        uploadDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Snapshot taken before each change, which afterTextChanged may restore.
        if (charSequence != null) {
            lastText = charSequence.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts trimmed text. Over 50 characters, the previous text is restored with setText,
        // which runs this watcher again on the shorter text, and that second run updates the
        // counter.
        String s = contentEdit.getText().toString().trim();
        if (s.length() <= 50 && s.length() > 0) {
            wordCountText.setText(s.length() + "");
            wordCountText.setTextColor(ContextCompat.getColor(this, R.color.color_3b3b3b));
        } else if (s.length() == 0) {
            wordCountText.setText("0");
            wordCountText.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
        } else {
            ToastUtils.show(this, getResources().getString(R.string.platfom_word_exceed));
            contentEdit.setText(lastText);
        }
        // Highlights Send at the same 5-character minimum that submitQa enforces.
        if (s.length() >= 5) {
            sendButton.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        } else {
            sendButton.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
        }
    }

    private void pickImage(boolean isOpenCamera) {
        // The camera permission is checked for both the camera and the gallery. When checkPerms
        // returns false, launching is left to permissionCallback, which reads cameraRequested.
        cameraRequested = isOpenCamera;
        String[] perms = {Manifest.permission.CAMERA};
        if (checkPerms(perms)) {
            launchImageSource(isOpenCamera);
        }
    }

    private void launchImageSource(boolean isOpenCamera) {
        if (isOpenCamera) {
            // A timestamp file name keeps each shot distinct; onActivityResult builds the same
            // path from AppConfig.IMAGE_FLODER_PATH and this name.
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, cameraImageName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // The gallery is limited to 3 and receives the current selection, and it returns the
            // full new selection under "selectPhotos".
            intent.putExtra("max", 3);
            intent.putStringArrayListExtra("selectPhotos", selectedImages);
            startActivityForResult(intent, 102);
            AnimationUtil.setAcitiityAnimation(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the selection stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    // Camera shots are appended only while fewer than three are selected. The
                    // layout in refreshImageViews only handles up to three images.
                    if (selectedImages.size() < 3) {
                        selectedImages.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    }
                    refreshImageViews();
                    break;
                case 102:
                    // Finds uploaded paths that the gallery no longer lists and drops them from
                    // the uploaded lists. With uploadedPaths [a, b] and a returned selection [b,
                    // c], only a is removed; then the selection is replaced by [b, c].
                    List<String> unSelect = new ArrayList<>(uploadedPaths);
                    List<String> select = data.getStringArrayListExtra("selectPhotos");
                    for (String path : select) {
                        if (uploadedPaths.contains(path)) {
                            unSelect.remove(path);
                        }
                    }
                    for (String path : unSelect) {
                        removeUploadedPath(path);
                    }
                    selectedImages.clear();
                    selectedImages.addAll(data.getStringArrayListExtra("selectPhotos"));
                    refreshImageViews();
                    break;
            }
        }
    }

    private void refreshImageViews() {
        // Every slot is reset first. Each image then fills a slot with its delete button, and the
        // next slot shows the add placeholder; with two images, slots 1 and 2 show images and slot
        // 3 shows add.
        imgLayout1.setVisibility(View.VISIBLE);
        imgLayout2.setVisibility(View.VISIBLE);
        imgLayout3.setVisibility(View.VISIBLE);
        deleteImg1.setVisibility(View.GONE);
        deleteImg2.setVisibility(View.GONE);
        deleteImg3.setVisibility(View.GONE);
        int imgCount = selectedImages.size();
        switch (imgCount) {
            case 1:
                selectImgSumText.setVisibility(View.VISIBLE);
                selectImgSumText.setText("1");
                imageLoader.displayImage("file://" + selectedImages.get(0), img1, imageOptions);
                deleteImg1.setVisibility(View.VISIBLE);
                img2.setImageResource(R.drawable.platform_imge_add);
                imgLayout3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                selectImgSumText.setVisibility(View.VISIBLE);
                selectImgSumText.setText("2");
                imageLoader.displayImage("file://" + selectedImages.get(0), img1, imageOptions);
                imageLoader.displayImage("file://" + selectedImages.get(1), img2, imageOptions);
                img3.setImageResource(R.drawable.platform_imge_add);
                deleteImg1.setVisibility(View.VISIBLE);
                deleteImg2.setVisibility(View.VISIBLE);
                break;
            case 3:
                selectImgSumText.setVisibility(View.VISIBLE);
                selectImgSumText.setText("3");
                imageLoader.displayImage("file://" + selectedImages.get(0), img1, imageOptions);
                imageLoader.displayImage("file://" + selectedImages.get(1), img2, imageOptions);
                imageLoader.displayImage("file://" + selectedImages.get(2), img3, imageOptions);
                deleteImg1.setVisibility(View.VISIBLE);
                deleteImg2.setVisibility(View.VISIBLE);
                deleteImg3.setVisibility(View.VISIBLE);
                break;
            // Covers an empty selection: only the first slot is shown, as the add button, and the
            // count label is hidden.
            default:
                selectImgSumText.setVisibility(View.GONE);
                img1.setImageResource(R.drawable.platform_imge_add);
                imgLayout2.setVisibility(View.INVISIBLE);
                imgLayout3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void removeUploadedPath(String path) {
        uploadedPaths.remove(path);
        // Loops over a copy, removes only the first entity whose path matches, and leaves
        // uploadedFiles untouched when none matches.
        List<FileEntity> entities = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Receives the denied permissions. An empty list means the permission is granted, so the
     * pending camera or gallery launch goes ahead. If the permission is denied and no rationale
     * should be shown, a dialog explains the camera permission, and its positive button only
     * closes it.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                launchImageSource(cameraRequested);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(PlatformQaEditActivity.this, deniedPerms.get(0))) {
                ActivityUtils.showPermDialog(PlatformQaEditActivity.this, R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {

                            }
                        });
            }
        }
    };

    private void showSelectDialog() {
        // A new dialog is built on each tap. Its items send clicks to this activity's onClick, and
        // the window is anchored to the bottom at full width.
        imageSelectDialog = new Dialog(this,
                R.style.dialog);
        imageSelectDialog.show();
        View view = LayoutInflater.from(this).inflate(
                R.layout.platform_file_select_dialog, null);
        TextView openCamera = (TextView) view
                .findViewById(R.id.item_open_camera);
        TextView openGallary = (TextView) view
                .findViewById(R.id.item_open_gallary);
        TextView dialogCancel = (TextView) view
                .findViewById(R.id.item_cancel);

        openCamera.setOnClickListener(this);
        openGallary.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);

        imageSelectDialog.setContentView(view);
        Window window = imageSelectDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed and replaced by a confirmation; all other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Confirming closes the screen with result code 1 and drops the unsent text and images;
     * cancelling keeps editing.
     */
    private void confirmExit() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.platfom_cancel_qa),
                getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
