/*
 * Wraps a DatePicker in a styled Dialog with cancel and confirm buttons. show sets the date and
 * opens the dialog. Confirm hands the dialog and picker to the listener, which reads the date and
 * decides whether to dismiss, since confirm itself does not close the dialog.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.drabetro.fszx.R;

/**
 * 日期选择对话框
 */

public class DatePickerHelper {
    private Dialog dialog;
    private DatePicker datePicker;
    /**
     * Defaults to a no-op so confirm is harmless before a listener is set; setting null makes
     * confirm do nothing.
     */
    private OnDatePickerSelectListener listener = new OnDatePickerSelectListener() {
        @Override
        public void onDatePickerSelect(Dialog dialog, DatePicker datePicker) {
        }
    };

    public DatePickerHelper(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_datepicker, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        datePicker = (DatePicker) root.findViewById(R.id.alertdialog_datepicker);
        //隐藏日期选择器内部布局的第二个子视图
        ((ViewGroup) datePicker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        dialog.setContentView(root);
        root.findViewById(R.id.alertdialog_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.alertdialog_datepicker_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDatePickerSelect(dialog, datePicker);
            }
        });
    }

    public void show(int year, int month, int day) {
        // Takes a 1-based month and converts it to DatePicker's 0-based index, e.g. 12 becomes 11.
        // Calling show while the dialog is open only updates the date.
        datePicker.init(year, month - 1, day, null);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnDatePickerSelectListener(OnDatePickerSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDatePickerSelectListener {
        void onDatePickerSelect(Dialog dialog, DatePicker datePicker);
    }
}
