/*
 * Shows a Calendar as a year-month-day label in Chinese form and keeps that Calendar, which
 * callers read back through the Lombok getter getEndCalendar.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lombok.Getter;

public class DateHolderView extends RelativeLayout {
    TextView dateText;

    @Getter
    Calendar endCalendar;

    public DateHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateText(Calendar calendar) {
        // The caller's object is kept as is, so later changes to it show in getEndCalendar but not
        // in the label.
        endCalendar = calendar;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String finalDateText = simpleDateFormat.format(calendar.getTime());
        dateText.setText(finalDateText);
    }
}
