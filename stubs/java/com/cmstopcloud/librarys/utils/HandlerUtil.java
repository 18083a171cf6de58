// Stand-in for the vendor library's handler helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1) {
        sendMessages(handler, what, arg1, null);
    }

    /** Posts what with arg1 and obj to handler; nothing when handler is null. */
    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(message);
        }
    }
}
