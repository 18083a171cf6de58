/*
 * An AlertDialog built through its nested Builder. The builder collects the text and listener for
 * an optional negative and an optional positive button, and create makes a dialog with a fixed
 * title and message.
 */
package com.drabetro.cloud.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation dialog with a 取消-like and a 确认-like button, each reporting to its listener.
 */
public class CustomAlertDialog extends AlertDialog {

    /**
     * The constructor is protected, so code outside the package and its subclasses must go through
     * Builder.
     */
    protected CustomAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setTitle("提示");
            dialog.setMessage("确定提交吗？");
            // A button is added only when its text was set; a listener alone adds nothing, and
            // text with a null listener gives a button that just closes the dialog.
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}
