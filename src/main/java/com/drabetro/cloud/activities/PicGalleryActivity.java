/*
 * Lets the user choose up to max pictures from the device. initData copies the paths chosen before
 * and reads MediaStore into folder groups, which the folder list then shows. Tapping a folder
 * swaps in a PicItemFragment for it, whose taps arrive as indexes at onItemSelect. onItemSelect
 * toggles paths in selectPhotos, one list shared across all folders, so choices survive moving
 * between them. The done text returns the list, and back steps from a folder to the folder list
 * before it closes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PicGalleryGroupAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures of the device: its folders first, then a folder's pictures in a grid. Extras
 * "max" (how many at most), "selectPhotos" (the paths chosen before) and "fromJs" (a page's
 * photoSelect: the chosen paths also go to JsBridge.uiHandler as message 202); the result holds
 * "selectPhotos".
 */
public class PicGalleryActivity extends BaseFragmentActivity implements PicItemFragment.OnPicSelectListener {

    private int max;
    private ArrayList<String> selectPhotos;
    /**
     * Folders are kept in the order of their newest picture, and this same list object is given to
     * the folder adapter.
     */
    private final List<ImageGroup> groups = new ArrayList<ImageGroup>();
    /**
     * This is the folder whose pictures are shown, or null on the folder list; onItemSelect's
     * indexes point into its images.
     */
    private ImageGroup currentGroup;
    private PicItemFragment itemFragment;
    private ListView groupList;
    private TextView doneText;
    private TextView titleText;

    /** A folder of pictures. */
    public static class ImageGroup {
        /**
         * The name is the folder's own name, not its full path.
         */
        private final String name;
        /**
         * Paths are kept in query order, newest first, so the first path is the folder's most
         * recent picture.
         */
        private final List<String> images = new ArrayList<String>();

        public ImageGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }

        public String getFirstImagePath() {
            return images.isEmpty() ? null : images.get(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_pic_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra, only one picture can be chosen.
        max = getIntent().getIntExtra("max", 1);
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("selectPhotos");
        // A copy is made, so ticking here leaves the caller's list unchanged; a missing extra
        // gives an empty list.
        selectPhotos = chosen == null ? new ArrayList<String>() : new ArrayList<String>(chosen);
        loadGroups();
    }

    private void loadGroups() {
        // LinkedHashMap keeps first-seen order, so each folder is placed by its newest picture: a
        // folder changed today comes before one last changed earlier.
        Map<String, ImageGroup> byFolder = new LinkedHashMap<String, ImageGroup>();
        Cursor cursor = null;
        try {
            // Only the file path column is read, ordered newest modified first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped.
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // A path with no parent falls into the group named "/".
                String folder = parent == null ? "/" : parent.getName();
                ImageGroup group = byFolder.get(folder);
                if (group == null) {
                    group = new ImageGroup(folder);
                    byFolder.put(folder, group);
                }
                group.getImages().add(path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        groups.addAll(byFolder.values());
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        titleText = findView(R.id.broke_title_text);
        titleText.setText(R.string.pic_gallery_title);
        doneText = findView(R.id.broke_title_right);
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(this);
        groupList = findView(R.id.pic_gallery_groups);
        groupList.setEmptyView(findView(R.id.pic_gallery_empty));
        PicGalleryGroupAdapter adapter = new PicGalleryGroupAdapter();
        adapter.setItems(this, groups);
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(groups.get(position));
            }
        });
    }

    @Override
    protected void afterViewInit() {
        showCount();
    }

    private void showGroup(ImageGroup group) {
        currentGroup = group;
        // The fragment gets a copy of the folder's paths in the same order, so its indexes match
        // currentGroup's images.
        itemFragment = PicItemFragment.newInstance(new ArrayList<String>(group.getImages()));
        itemFragment.setSelects(selectPhotos);
        // commitAllowingStateLoss lets the swap happen even after the state was saved, without
        // throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.pic_gallery_items, itemFragment).commitAllowingStateLoss();
        groupList.setVisibility(View.GONE);
        findView(R.id.pic_gallery_items).setVisibility(View.VISIBLE);
        titleText.setText(group.getName());
    }

    private void showGroups() {
        // Removing the fragment and setting itemFragment to null is what makes the next back press
        // finish the screen.
        getSupportFragmentManager().beginTransaction().remove(itemFragment).commitAllowingStateLoss();
        itemFragment = null;
        currentGroup = null;
        findView(R.id.pic_gallery_items).setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        titleText.setText(R.string.pic_gallery_title);
    }

    private void showCount() {
        // The done text shows how many are chosen against max.
        doneText.setText(getString(R.string.pic_gallery_done, selectPhotos.size(), max));
    }

    /** Ticks or unticks a picture of the folder shown; no more than max. */
    @Override
    public void onItemSelect(int index) {
        // Taps made with no folder open, or with an index past the folder's pictures, are ignored.
        if (currentGroup == null || index >= currentGroup.getImages().size()) {
            return;
        }
        String path = currentGroup.getImages().get(index);
        if (selectPhotos.contains(path)) {
            selectPhotos.remove(path);
        } else if (selectPhotos.size() >= max) {
            ToastUtils.show(this, getString(R.string.pic_gallery_max, max));
        } else {
            selectPhotos.add(path);
        }
        // The count is refreshed on every tap, refused ones included.
        showCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.broke_title_right) {
            // Only a page's request also gets the list through JsBridge; the activity result is
            // set either way.
            if (getIntent().getBooleanExtra("fromJs", false)) {
                JsBridge.uiHandler.obtainMessage(202, selectPhotos).sendToTarget();
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("selectPhotos", selectPhotos);
            setResult(RESULT_OK, data);
            finishActi(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a folder, back returns to the folder list. From the list it closes without
        // setting a result, so the caller gets RESULT_CANCELED.
        if (itemFragment != null) {
            showGroups();
        } else {
            finishActi(this, 1);
        }
    }
}
