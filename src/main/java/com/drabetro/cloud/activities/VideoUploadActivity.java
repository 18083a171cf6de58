/*
 * Reads the device's videos from MediaStore once in initData, groups them by folder name and shows
 * the folders as a list. Tapping a folder swaps the list for a grid of that folder's videos, and
 * back swaps it again. At most one video can be chosen, and selectList is shared with
 * VideoSelectAdapter across folders, so a choice made in one folder stays when another folder is
 * opened. The done button returns the chosen video as the activity result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.GalleryGroupAdapter;
import com.drabetro.cloud.adapters.VideoSelectAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.fszx.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one video of the device: its folders first, then a folder's videos; the result's
 * "video" is the chosen VideoEntity. With the extra "fromJs" (a page's videoSelect) it also goes
 * to JsBridge.uiHandler as message 204.
 */
public class VideoUploadActivity extends BaseActivity {

    /**
     * Filled once in initData and handed to the group adapter; the folder list never changes
     * afterwards.
     */
    private final List<GalleryGroup> groups = new ArrayList<GalleryGroup>();
    /**
     * Holds zero or one video; the grid click handler never puts more than one in it.
     */
    private final ArrayList<VideoEntity> selectList = new ArrayList<VideoEntity>();
    private ListView groupList;
    private GridView videoGrid;
    private VideoSelectAdapter videoAdapter;
    private TextView titleText;

    /** A video of the device; the thumbnail is not kept when it is handed on. */
    public static class VideoEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String path;
        private final String name;
        private final long duration;
        /**
         * Transient, so the thumbnail is dropped whenever the entity is serialized, as in the
         * result intent; the receiver gets a null bitmap.
         */
        private transient Bitmap bitmap;

        public VideoEntity(String path, String name, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /** A folder of videos, shown with its first video's thumbnail. */
    public static class GalleryGroup {
        private final String name;
        private final List<VideoEntity> images = new ArrayList<VideoEntity>();

        public GalleryGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<VideoEntity> getImages() {
            return images;
        }

        public Bitmap getThumbnail() {
            // The first video is the most recently modified one in the folder, because the query
            // sorts newest first. An empty folder has no thumbnail.
            return images.isEmpty() ? null : images.get(0).getBitmap();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_video_upload;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // LinkedHashMap keeps folders in the order first seen, so the folder holding the newest
        // video comes first. Folders are keyed by their last name only, so two directories with
        // the same name share one group.
        Map<String, GalleryGroup> byFolder = new LinkedHashMap<String, GalleryGroup>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                VideoEntity video = new VideoEntity(path, cursor.getString(1), cursor.getLong(2));
                // Thumbnails are created here for every video before the screen is built;
                // createVideoThumbnail can return null, which leaves that video without one.
                video.bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                File parent = new File(path).getParentFile();
                // A path with no parent folder is grouped under "/".
                String folder = parent == null ? "/" : parent.getName();
                GalleryGroup group = byFolder.get(folder);
                if (group == null) {
                    group = new GalleryGroup(folder);
                    byFolder.put(folder, group);
                }
                group.getImages().add(video);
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
        titleText.setText(R.string.video_upload_title);
        TextView done = findView(R.id.broke_title_right);
        done.setText(R.string.video_upload_done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        groupList = findView(R.id.video_upload_groups);
        groupList.setEmptyView(findView(R.id.video_upload_empty));
        videoGrid = findView(R.id.video_upload_items);
        GalleryGroupAdapter groupAdapter = new GalleryGroupAdapter();
        groupAdapter.setItems(this, groups);
        groupList.setAdapter(groupAdapter);
        videoAdapter = new VideoSelectAdapter();
        videoGrid.setAdapter(videoAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleText.setText(groups.get(position).getName());
                // The grid gets the folder's list together with the shared selectList, so the
                // current choice is marked in whichever folder is open.
                videoAdapter.bindData(activity, groups.get(position).getImages(), selectList);
                groupList.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = videoAdapter.getItem(position);
                // Videos are matched by path. Tapping the chosen video clears the choice, and
                // tapping another replaces it: with A chosen, tapping B gives [B], and tapping B
                // again gives [].
                boolean chosen = !selectList.isEmpty() && selectList.get(0).getPath().equals(video.getPath());
                selectList.clear();
                if (!chosen) {
                    selectList.add(video);
                }
                videoAdapter.setSelectList(selectList);
            }
        });
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.broke_title_right) {
            if (selectList.isEmpty()) {
                showToast(R.string.video_upload_none);
                return;
            }
            if (getIntent().getBooleanExtra("fromJs", false)) {
                // The VideoEntity object itself is the message's payload; the result intent below
                // is set whether or not this message is sent.
                JsBridge.uiHandler.obtainMessage(204, selectList.get(0)).sendToTarget();
            }
            setResult(RESULT_OK, new Intent().putExtra("video", selectList.get(0)));
            finishActi(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // While the grid is showing, back returns to the folder list and restores the title; only
        // from the list does it close the screen.
        if (videoGrid.getVisibility() == View.VISIBLE) {
            videoGrid.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            titleText.setText(R.string.video_upload_title);
        } else {
            finishActi(this, 1);
        }
    }
}
