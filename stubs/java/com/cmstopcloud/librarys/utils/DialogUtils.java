// Stand-in for the vendor library's dialog helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Builds alert dialogs whose buttons report to an OnAlertDialogListener; the listener dismisses. */
public class DialogUtils {

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View v);

        void onNegativeClick(Dialog dialog, View v);
    }

    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** Two buttons; null labels become 确定 and 取消. */
    public Dialog createAlertDialog(String title, String msg, String positive, String negative,
                                    OnAlertDialogListener listener) {
        return create(title, msg, positive == null ? "确定" : positive, negative == null ? "取消" : negative, listener);
    }

    /** One positive button; a null label becomes 确定. */
    public Dialog createAlertDialogSingleButton(String title, String msg, String button,
                                                OnAlertDialogListener listener) {
        return create(title, msg, button == null ? "确定" : button, null, listener);
    }

    private Dialog create(String title, String msg, String positive, String negative,
                          final OnAlertDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (title != null) {
            builder.setTitle(title);
        }
        // The buttons get their own click listeners, so a click does not dismiss by itself.
        builder.setPositiveButton(positive, null);
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.create();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int position);
    }

    /** A spinning wait dialog; a null message shows 请稍候…. Back cancels it, a touch outside does not. */
    public Dialog createProgressDialog(String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg == null ? "请稍候…" : msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Shows a list of two options; a tap reports its position (0 or 1) and closes the list. */
    public Dialog showAlertDialogOption(String first, String second, boolean cancelable,
                                       final OnAlertDialogOptionListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                }).create();
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** Asks whether to go on over mobile data: 继续 runs onContinue, 取消 onCancel. */
    public static Dialog showIsWifi(Context context, String title, String msg,
                                    android.content.DialogInterface.OnClickListener onContinue,
                                    android.content.DialogInterface.OnClickListener onCancel) {
        Dialog dialog = new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("继续", onContinue).setNegativeButton("取消", onCancel).create();
        dialog.show();
        return dialog;
    }
}
