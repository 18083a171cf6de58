/*
 * Extends the listview SideBar with an optional big-letter TextView. setOnTouchingChangedListener
 * wraps the caller's listener, so each letter change first shows the letter in that TextView and
 * then forwards it. onTouchEvent hides the TextView again when the touch ends or is cancelled.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The letter column of the city chooser: reports the letter under the finger and shows it large in
 * the chosen TextView while the finger is down.
 */
public class SideBar extends com.drabetro.cloud.activities.listview.SideBar {

    public interface OnTouchingChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private TextView chooseText;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingChangedListener(final OnTouchingChangedListener listener) {
        // Each call replaces the inner listener, so only the most recently given outer listener is
        // told of changes.
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                if (chooseText != null) {
                    chooseText.setText(letter);
                    chooseText.setVisibility(VISIBLE);
                }
                // listener must not be null. It is called even when no TextView has been set.
                listener.onTouchingLetterChanged(letter);
            }
        });
    }

    public void setShowChooseText(TextView textView) {
        chooseText = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the touch first, so any letter change is reported before the TextView
        // is hidden on release.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        if (chooseText != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            chooseText.setVisibility(GONE);
        }
        return handled;
    }
}
