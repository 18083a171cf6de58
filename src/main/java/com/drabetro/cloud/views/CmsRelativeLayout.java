/*
 * A RelativeLayout that carries a reference to one TextView, the title of the list row it is the
 * root of, so other code can restyle that title later.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list row root that remembers its title view, so a row can be greyed once read
 * (ReadedRecords.setViewReadedColor).
 */
public class CmsRelativeLayout extends RelativeLayout {
    /**
     * This is null until setTextView is called; nothing in this class sets it.
     */
    private TextView textView;

    public CmsRelativeLayout(Context context) {
        super(context);
    }

    public CmsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
