/*
 * A date picker panel that is shown and hidden through its visibility. showWithListener seeds the
 * DatePicker from the stored calendar, attaches the change listener and shows the panel. Each date
 * change passes through the listener, which compares the pick with minCalendar, maxCalendar and
 * today and writes the result into calendar. Confirm hands calendar to the DateSelectListener and
 * hides the panel; cancel only hides it. The same calendar object goes to the callback and comes
 * back from getCalendar.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerView extends RelativeLayout {
    /**
     * Set once when the class loads and shared by all instances, so this value of today does not
     * move on while the process lives.
     */
    static Calendar today = Calendar.getInstance(Locale.CHINESE);
    DatePicker datePicker;

    DateSelectListener callback; //日期选择回调

    Calendar minCalendar; //最小值
    Calendar maxCalendar; //最大值
    Calendar calendar = Calendar.getInstance(Locale.CHINESE);//记录所回调的日期
    /**
     * Picks the direction of the today check in the listener: when true, picks earlier than today
     * are moved to today; when false, picks later than today are.
     */
    public boolean limitToToday = true;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show() {
        setVisibility(View.VISIBLE);
    }

    //响应用户手膛操作
    void handleClick(View view) {
        if (view.getId() == R.id.confirmText) { //点击确认
            if (callback != null) {
                callback.onDateSelected(calendar);//调用日期回调接口，传一个日历对象
            }
            hide();
        } else { //点击取消
            hide();
        }
    }

    /**
     * datePicker must already be bound. The picker opens on the date last held in calendar, which
     * is the current date on first use.
     */
    public void showWithListener(DateSelectListener callback) { //设置日期回调接口，并显示日期选择布局
        this.callback = callback;
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), //将对象calendar中的年，月，日直接给到三个参数中，进行一次性初始化
                calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
        show();
    }

    void hide() { //隐藏日期选择布局
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    //当日期变化的时候进行调用
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker picker, int y, int m, int d) {
            // Each check compares the picked date as moved by any earlier clamp; calling init with a
            // bound date re-enters this listener.
            Calendar cd = Calendar.getInstance(Locale.CHINESE);
            // m is zero-based, as DatePicker gives it; the time of day stays at the current clock
            // time, so the comparisons below also weigh times.
            cd.set(y, m, d);

            if (minCalendar != null) {
                // Example: with minCalendar on March 10 and a pick of March 5, the picker is reset
                // to March 10, and y, m, d take the bound, so the max and today checks below test
                // March 10.
                if (minCalendar.after(cd)) {
                    datePicker.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                            minCalendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
                    y = minCalendar.get(Calendar.YEAR);
                    m = minCalendar.get(Calendar.MONTH);
                    d = minCalendar.get(Calendar.DAY_OF_MONTH);
                    cd.set(y, m, d);
                    calendar.set(y, m, d);
                } else {
                    calendar.set(y, m, d); //如果比最小值大，则不用更新这个日期选择器了，并对calendar内部的这个日历要进行设置选择的时间
                }
            } else {
                calendar.set(y, m, d);
            }

            if (maxCalendar != null) {
                if (maxCalendar.before(cd)) {
                    datePicker.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                            maxCalendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
                    y = maxCalendar.get(Calendar.YEAR);
                    m = maxCalendar.get(Calendar.MONTH);
                    d = maxCalendar.get(Calendar.DAY_OF_MONTH);
                    cd.set(y, m, d);
                    calendar.set(y, m, d);
                } else {
                    // clear() zeroes the time fields before the date is set, so calendar ends at
                    // midnight of the day; the branches above set only the date and keep the old
                    // time.
                    calendar.clear();
                    calendar.set(y, m, d);
                }
            } else {
                calendar.clear();
                calendar.set(y, m, d);
            }

            // With today on June 1 and limitToToday true, a pick of May 20 becomes June 1 and June
            // 5 is kept; with it false, June 5 becomes June 1 and May 20 is kept.
            if (limitToToday) {
                if (today.after(cd)) {
                    datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH), dateChangedListener);
                    calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH));
                } else {
                    calendar.set(y, m, d);
                }
            } else {
                if (today.before(cd)) {
                    datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH), dateChangedListener);
                    calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH));
                } else {
                    calendar.set(y, m, d);
                }
            }

        }
    };

    public Calendar getCalendar() {
        return calendar;
    }

    public void setMaxCalendar(Calendar maxCalendar) {
        this.maxCalendar = maxCalendar;
    }

    public void setMinCalendar(Calendar minCalendar) {
        this.minCalendar = minCalendar;
    }

    /**
     * Receives the shared calendar itself, so a listener that keeps it will see later changes.
     */
    public interface DateSelectListener { //定义一个日期选择回调接口，以日历回调
        void onDateSelected(Calendar calendar);
    }
}
