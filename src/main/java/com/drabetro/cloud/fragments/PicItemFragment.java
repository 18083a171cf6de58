/*
 * Shows one folder's pictures in a grid whose ticks are drawn from a list of selected paths.
 * initData reads the paths from the arguments, and initView then builds a PicSelectAdapter over
 * them. The list given to setSelects is the one handed to the adapter, so setSelects has to be
 * called before initView runs.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PicSelectAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder in a grid with select ticks; the host (an OnPicSelectListener)
 * decides what a tick does to the shared list of chosen paths.
 */
public class PicItemFragment extends BaseFragment {

    private List<String> images;
    /**
     * Starts as its own empty list, so a fragment never given setSelects still passes a non-null
     * list to the adapter.
     */
    private List<String> selects = new ArrayList<String>();

    public interface OnPicSelectListener {
        void onItemSelect(int index);
    }

    public static PicItemFragment newInstance(ArrayList<String> images) {
        PicItemFragment fragment = new PicItemFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelects(List<String> selects) {
        // Only the reference is kept; a call after initView does not reach the adapter that was
        // already built.
        this.selects = selects;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_pic_item;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no arguments, images stays null and initView uses an empty list instead.
        images = getArguments() == null ? null : getArguments().getStringArrayList("images");
    }

    @Override
    protected void initView(View view) {
        GridView grid = findView(R.id.pic_item_grid);
        PicSelectAdapter adapter = new PicSelectAdapter();
        adapter.setData(currentActivity, images == null ? new ArrayList<String>() : images, selects,
                currentActivity instanceof OnPicSelectListener ? (OnPicSelectListener) currentActivity : null);
        grid.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
    }
}
