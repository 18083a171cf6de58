/*
 * Collects a report of one of three kinds, uploads its chosen files one at a time, then publishes
 * the report with the returned urls. initView shows or hides the add button by type, afterViewInit
 * fills the category radio group from the server, and onActivityResult stores what the gallery or
 * video picker returns in pictures or videoPath. submit checks the form and starts the chain
 * submit → uploadNext (once per file, then once more) → send. The sending flag and the progress
 * dialog stay set until done() runs on an upload failure or on the publish result.
 */
package com.drabetro.cloud.activities.broken;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.PicSelectMarginAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.api.CloudUploadApi;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a report (extra "type": TYPE_TEXT, TYPE_PICTURE or TYPE_VIDEO): category, title,
 * text, phone and place, up to MAX_PICTURES pictures or one video. The files are uploaded first,
 * then the report goes out with their urls; it is listed under "my reports" at once.
 */
public class NewsBrokePublishActivity extends BaseActivity implements PicItemFragment.OnPicSelectListener {

    /**
     * The int extra "type" takes one of these values; any other value has the add button shown,
     * opens the gallery and uploads as "image", so it behaves like a picture report.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Passed to the gallery as "max", which caps how many pictures can be chosen.
     */
    public static final int MAX_PICTURES = 3;
    private static final int REQUEST_PICTURES = 102;
    private static final int REQUEST_VIDEO = 103;

    private int type;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText phoneEdit;
    private EditText locationEdit;
    private RadioGroup categoryGroup;
    private TextView videoText;
    private PicSelectMarginAdapter pictureAdapter;
    /**
     * Local paths of the chosen pictures; the adapter gets this list as both of its lists, and
     * because it is replaced rather than refilled when the gallery returns, the adapter is handed
     * the new list each time.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    private String videoPath;
    /**
     * Filled from the menu response; radio button ids are positions in this list plus one, and
     * send relies on that mapping.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> categories = new ArrayList<BrokeMenuEntity.BrokeMenuItem>();
    /**
     * Urls of files uploaded so far in the current submit; its size is also the index of the next
     * file to upload.
     */
    private final List<String> uploaded = new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * True from a valid submit until done(), so taps on submit during upload or publishing are
     * ignored.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", TYPE_TEXT);
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        ((TextView) findView(R.id.broke_title_text)).setText(R.string.broke_publish_title);
        TextView submit = findView(R.id.broke_title_right);
        submit.setText(R.string.broke_publish_submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        titleEdit = findView(R.id.broke_publish_title);
        contentEdit = findView(R.id.broke_publish_content);
        phoneEdit = findView(R.id.broke_publish_phone);
        locationEdit = findView(R.id.broke_publish_location);
        categoryGroup = findView(R.id.broke_publish_category);
        videoText = findView(R.id.broke_publish_video);
        TextView add = findView(R.id.broke_publish_add);
        add.setOnClickListener(this);
        // Text reports take no attachments, so the add button is hidden and pictures stays empty.
        add.setVisibility(type == TYPE_TEXT ? View.GONE : View.VISIBLE);
        add.setText(type == TYPE_VIDEO ? R.string.broke_publish_add_video : R.string.broke_publish_add_picture);
        GridView grid = findView(R.id.broke_publish_pictures);
        pictureAdapter = new PicSelectMarginAdapter();
        pictureAdapter.setData(this, pictures, pictures, this);
        grid.setAdapter(pictureAdapter);
        // Pre-fills the member's mobile when an account is stored, otherwise blank; the field
        // stays editable.
        phoneEdit.setText(AccountUtils.getAccountEntity(this) == null ? "" : AccountUtils.getAccountEntity(this).getMobile());
    }

    @Override
    protected void afterViewInit() {
        ApiManager.getInstance().requestBrokeMenu(this, new AccountCallbacks.BrokeMenuCallback() {
            @Override
            public void onSuccess(BrokeMenuEntity menu) {
                // An empty or missing menu leaves the group as it is and categories unchanged.
                if (menu == null || menu.getList() == null) {
                    return;
                }
                categories = menu.getList();
                // The buttons are rebuilt from scratch so the group holds exactly one button per
                // category.
                categoryGroup.removeAllViews();
                for (int i = 0; i < categories.size(); i++) {
                    RadioButton button = new RadioButton(activity);
                    // Ids start at 1, not 0: the third category gets id 3, and send maps it back
                    // to index 3 - 1 = 2.
                    button.setId(i + 1);
                    button.setText(categories.get(i).getName());
                    categoryGroup.addView(button);
                }
                // The first category is preselected, so once the menu has loaded a report always
                // carries a category.
                categoryGroup.check(1);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_title_back:
                finishActi(this, 1);
                break;
            case R.id.broke_title_right:
                submit();
                break;
            case R.id.broke_publish_add:
                if (type == TYPE_VIDEO) {
                    startActivityForResult(new Intent(this, VideoUploadActivity.class), REQUEST_VIDEO);
                } else {
                    Intent intent = new Intent(this, PicGalleryActivity.class);
                    intent.putExtra("max", MAX_PICTURES);
                    // The current selection goes along so the gallery starts from it.
                    intent.putStringArrayListExtra("selectPhotos", pictures);
                    startActivityForResult(intent, REQUEST_PICTURES);
                }
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result keeps the current selection.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURES && data.getStringArrayListExtra("selectPhotos") != null) {
            // The returned list is copied into a new list, which then replaces the adapter's data.
            pictures = new ArrayList<String>(data.getStringArrayListExtra("selectPhotos"));
            pictureAdapter.setData(this, pictures, pictures, this);
        } else if (requestCode == REQUEST_VIDEO) {
            VideoUploadActivity.VideoEntity video = (VideoUploadActivity.VideoEntity) data.getSerializableExtra("video");
            if (video != null) {
                // A report holds one video; a new pick replaces both the path and the shown name.
                videoPath = video.getPath();
                videoText.setText(video.getName());
                videoText.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Unticking a chosen picture drops it. */
    @Override
    public void onItemSelect(int index) {
        // Ignores an index past the end of the list.
        if (index < pictures.size()) {
            pictures.remove(index);
            pictureAdapter.setData(this, pictures, pictures, this);
        }
    }

    private void submit() {
        if (sending) {
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            // When logged out, the login screen opens instead and the form is kept; nothing is
            // sent.
            ActivityUtils.startLoginActivity(this, LoginType.ADDNEWSBROKE);
            return;
        }
        if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
            showToast(R.string.broke_publish_no_title);
            return;
        }
        if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showToast(R.string.broke_publish_no_content);
            return;
        }
        sending = true;
        // Drops urls from an earlier failed attempt, so every file is uploaded again from the
        // first.
        uploaded.clear();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.broke_publish_sending));
        uploadNext();
    }

    /** Uploads the files one after another, then sends the report. */
    private void uploadNext() {
        // The file list is rebuilt on every call: the pictures for picture reports, or just
        // videoPath for video reports, which is empty if no video was picked, so a video report
        // can go out without one.
        List<String> files = new ArrayList<String>(pictures);
        if (type == TYPE_VIDEO) {
            files.clear();
            if (videoPath != null) {
                files.add(videoPath);
            }
        }
        // Ends the chain once every file has a url, and with no files sends at once. With three
        // pictures, uploads run at sizes 0, 1 and 2, then at 3 ≥ 3 send runs.
        if (uploaded.size() >= files.size()) {
            send();
            return;
        }
        // Uploads the file at index uploaded.size(), as "video" or "image" by type.
        CloudUploadApi.uploadFile(type == TYPE_VIDEO ? "video" : "image", System.currentTimeMillis() + "",
                files.get(uploaded.size()), true, new CloudUploadApi.FileCallback() {
                    @Override
                    public void onSuccess2(FileEntity fileEntity) {
                        uploaded.add(fileEntity.getUrl());
                        // The next upload starts only from this success callback, so uploads run
                        // strictly in order and the urls keep the order of the files.
                        uploadNext();
                    }

                    @Override
                    public void onFailure() {
                        // A failed upload ends the chain without sending the report; the next
                        // submit clears the urls gathered so far.
                        done();
                        showToast(R.string.broke_publish_upload_fail);
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isSuccess, String file_path) {
                    }
                }, 1);
    }

    private void send() {
        // Maps the checked id back to a category: id 2 gives categories.get(1). With nothing
        // checked (-1) or no categories loaded, catid is empty.
        int checked = categoryGroup.getCheckedRadioButtonId();
        String catid = checked > 0 && checked <= categories.size() ? categories.get(checked - 1).getId() : "";
        // Comma-joined urls, e.g. "a,b"; an empty string when nothing was uploaded.
        String joined = TextUtils.join(",", uploaded);
        // The joined urls go into the picture argument or the video argument by type, and the
        // other one is empty.
        ApiManager.getInstance().publishBroke(this, AccountUtils.getMemberId(this), catid,
                titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(),
                phoneEdit.getText().toString().trim(), locationEdit.getText().toString().trim(),
                type == TYPE_VIDEO ? "" : joined, type == TYPE_VIDEO ? joined : "",
                new AccountCallbacks.BrokePublishCallback() {
                    @Override
                    public void onSuccess(BrokePublish publish) {
                        done();
                        showToast(R.string.broke_publish_done);
                        XmlUtils.getInstance(activity).saveKey("NEWBROKElIST", 0L);
                        // RESULT_OK tells the caller that a report was published.
                        setResult(RESULT_OK);
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        done();
                        showToast(message);
                    }
                });
    }

    /**
     * Every end of the chain comes here; it clears the flag and dismisses the dialog if one was
     * shown.
     */
    private void done() {
        sending = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
