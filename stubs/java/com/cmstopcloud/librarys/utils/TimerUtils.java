// Stand-in for the vendor library's time formatting (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    /** The "last refreshed" label of a pull-to-refresh list; 0 means never. */
    public static String formatFreshDateTime(long millis) {
        if (millis <= 0) {
            return "从未更新";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A report's time ("yyyy-MM-dd HH:mm[:ss]" or seconds since 1970) as people say it: 刚刚,
     * N分钟前, N小时前, 昨天 HH:mm, else the date; text it can't read stays as it is.
     */
    public static String friendly_time_broke(String time) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        Date date = null;
        String text = time.trim();
        try {
            if (text.matches("\\d{9,11}")) {
                date = new Date(Long.parseLong(text) * 1000);
            } else {
                date = new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.CHINA).parse(text);
            }
        } catch (Exception e) {
            return time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 48 * 3600) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** millis as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A comment's time ("yyyy-MM-dd HH:mm:ss") as people say it, as friendly_time_broke does. */
    public static String friendly_time(String time) {
        return friendly_time_broke(time);
    }
}
