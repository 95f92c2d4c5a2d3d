/*
 * Shows a dialog with a title, a DatePicker limited to the start..end range and opened on the
 * selected day, and a confirm button. On confirm it turns the picked day into a Date at the start
 * of that day in the default time zone, passes it to the listener with the clicked view, and
 * closes the dialog. All three Calendar arguments are read at construction, so none may be null.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar selected, Calendar start, Calendar end, String title) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(context);
        titleText.setText(title);
        root.addView(titleText);
        DatePicker picker = new DatePicker(context);
        picker.setMinDate(start.getTimeInMillis());
        picker.setMaxDate(end.getTimeInMillis());
        // Calendar.MONTH is zero-based, as DatePicker expects, so it passes through with no shift.
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        root.addView(picker);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            Calendar date = Calendar.getInstance();
            // The month again needs no shift. Hour, minute and second are set to 0, so picking 5
            // March yields 5 March 00:00:00 local time.
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
            listener.onTimeSelect(date.getTime(), v);
            dialog.dismiss();
        });
        root.addView(confirm);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }
}
