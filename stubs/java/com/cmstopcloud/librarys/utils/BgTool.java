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

    /** The glyph in a colour value (not a resource); the flag is kept as callers pass it. */
    public static void setTextBgIcon(Context context, TextView view, int iconRes, int color, boolean isColorValue) {
        view.setText(iconRes);
        view.setTextColor(isColorValue ? color : context.getResources().getColor(color));
    }

    /** A text of its own instead of a glyph. */
    public static void setTextBgIcon(Context context, TextView view, String text, int colorRes) {
        view.setText(text);
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    public static void setTextBgIconWithColor(Context context, TextView view, int iconRes, int color) {
        view.setText(iconRes);
        view.setTextColor(color);
    }

    /** The weather glyph of a weather code (0 sunny, 1 cloudy, 2 overcast, 3-12 rain, 13-17 snow, 18+ fog) in colorRes. */
    public static void setWeatherIcon(Context context, TextView view, int colorRes, String code) {
        int c;
        try {
            c = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            c = 1;
        }
        view.setText(c == 0 ? "\u2600" : c <= 2 ? "\u2601" : c <= 12 ? "\u2602" : c <= 17 ? "\u2744" : "\u2248");
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
