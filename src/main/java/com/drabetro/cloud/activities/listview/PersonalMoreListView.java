/*
 * Plain ListView with only the two standard constructors, so it measures and scrolls like any
 * ListView and does not grow to full height.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of service groups on the more-services screen.
 */
public class PersonalMoreListView extends ListView {

    public PersonalMoreListView(Context context) {
        super(context);
    }

    public PersonalMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
