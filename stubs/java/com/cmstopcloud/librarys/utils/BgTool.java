// Stand-in for the vendor library's icon-font helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

/** Shows an icon glyph (a string resource) as the text of a TextView. */
public class BgTool {

    public static void setTextBgIcon(Context context, TextView view, int iconRes) {
        view.setText(iconRes);
    }

    public static void setTextBgIcon(Context context, TextView view, int iconRes, int colorRes) {
        view.setText(iconRes);
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
