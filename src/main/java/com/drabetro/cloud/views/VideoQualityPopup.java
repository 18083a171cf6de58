/*
 * Builds a small vertical menu of video quality options from a list of codes 0 to 3, sized from
 * the anchor view and shown right above it. Tapping an option closes the menu and reports its code
 * to the registered listener. When the list is null, empty or has no code in 0..3, the constructor
 * builds nothing, and show and dismiss then do nothing. The anchor must already be laid out, since
 * its width and height are read once during construction.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.List;

public class VideoQualityPopup {

    private View anchorView;
    private PopupWindow popupWindow;
    private QualitySelectListener listener;
    private TextView fluencyView, standardView, higherView, highView;
    public void setQualityListener(QualitySelectListener listener){
        this.listener = listener;
    }
    public interface QualitySelectListener{
        void onQualitySelected(int quality);
    }

    public VideoQualityPopup(Context context, View anchorView, List<Integer> qualityList){
        // Returning early leaves popupWindow null, which show and dismiss both check for.
        if(qualityList == null || qualityList.isEmpty()){
            return;
        }
        // Counts codes outside 0..3. For [5, -1] the count is 2, equal to the size, so nothing is
        // built; [1, 5] builds a single row.
        int count = 0;
        for (Integer integer : qualityList) {
            if (integer>=0&&integer<=3){

            }
            else{
                count++;
            }
        }
        if (count==qualityList.size()){
            return;
        }
        this.anchorView = anchorView;
        initPopup(context, qualityList);
    }

    private void initPopup(Context context, List<Integer> qualityList) {
        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.color_50000000));
        // Each row is one pixel shorter than the anchor, so a row plus its 1-pixel divider matches
        // the anchor height. For example, an anchor 40 pixels tall gives rows of 39.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(anchorWidth, anchorHeight - 1);
        int count = 0;
        for (Integer quality : qualityList) {
            TextView qualityItem = null;
            // The label for each code is set in createQualityItem: 0 fluency, 1 standard, 2 high
            // and 3 higher.
            if (quality == 0){
                qualityItem = fluencyView;
            }
            else if (quality == 1){
                qualityItem = standardView;
            }
            else if (quality == 2){
                qualityItem = highView;
            }
            else if (quality == 3){
                qualityItem = higherView;
            }
            else{
                // Out-of-range codes add no row and no divider and are not counted, so they do not
                // change the popup height.
                continue;
            }
            count++;
            linearLayout.addView(createQualityItem(context, qualityItem, quality, params));
            View line = new View(context);
            // Each row is followed by a white divider 4 pixels narrower than the anchor.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(anchorWidth-4, 1);
            line.setLayoutParams(params2);
            line.setBackgroundColor(0xffffffff);
            linearLayout.addView(line);
        }

        // The height is the anchor height times the number of valid codes; three valid codes with
        // a 40-pixel anchor give 120.
        popupWindow = new PopupWindow(linearLayout, anchorWidth, anchorHeight * count);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private TextView createQualityItem(Context context, TextView textView, final int quality, LinearLayout.LayoutParams params) {
        // A new TextView always replaces the one passed in, so the caller's argument only picks
        // which code is being built.
        textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        switch (quality){
            case 0:
                textView.setText(R.string.video_fluency);
                break;
            case 1:
                textView.setText(R.string.video_standard);
                break;
            case 2:
                textView.setText(R.string.video_high);
                break;
            case 3:
                textView.setText(R.string.video_higher);
                break;
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, so the listener sees it already
                // hidden.
                dismiss();
                if (listener != null) {
                    listener.onQualitySelected(quality);
                }
            }
        });
        return textView;
    }

    /**
     * 外部调用 隐藏弹框
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 在锚点视图上方显示弹框
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // showAsDropDown places the popup's top at the anchor's bottom. Shifting up by the
            // popup height plus the anchor height puts its bottom edge on the anchor's top, so a
            // 120-pixel popup over a 40-pixel anchor gets an offset of -160.
            popupWindow.showAsDropDown(anchorView, 0, -popupWindow.getHeight()-anchorView.getHeight());
        }
    }
}
