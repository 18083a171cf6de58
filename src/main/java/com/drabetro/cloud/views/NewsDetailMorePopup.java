/*
 * Shows a full-screen popup holding a grid of article actions and a cancel label, with the grid's
 * adapter and item-click handling supplied by the caller. Inflation and wiring happen once in the
 * constructor, after which show and dismiss only toggle the same window. Cancel and taps on the
 * empty root area close it, and show centres it over the activity's decor view.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopArticleAdapter;
import com.drabetro.fszx.R;

public class NewsDetailMorePopup{
    private Activity activity;
    private GridView gridView;
    private PopupWindow popupWindow;
    private TextView cancelView;

    public NewsDetailMorePopup(Activity activity, AdapterView.OnItemClickListener onItemClickListener, PopArticleAdapter popAdapter) {
        this.activity = activity;
        initView(onItemClickListener,popAdapter);
    }

    private void initView(AdapterView.OnItemClickListener onItemClickListener,PopArticleAdapter popAdapter) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_newsdetail_more, null);
        // Taps that land on the root view itself, outside the grid and the cancel label, close the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.pop_newsdetail_more_gridview);
        // The caller's listener gets item clicks, but nothing here closes the popup on an item
        // click.
        gridView.setOnItemClickListener(onItemClickListener);
        gridView.setAdapter(popAdapter);
        cancelView = (TextView) view.findViewById(R.id.pop_newsdetail_more_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty drawable gives the window a background, which older platform versions require
        // before outside touches or the back key dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * 外部调用 显示弹框
     */
    public void show() {
        // Showing twice is a no-op while the window is visible.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 外部调用 隐藏弹框
     */
    public void dismiss() {
        // Safe to call when already hidden; it only dismisses a showing window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
