/*
 * Card that shows the current or next course: class name, title, percent progress, date and time,
 * plus the number of today's courses. bindCourses picks the course, fills the texts and progress
 * view, and stores the course date in calendar. postClassEvents then posts a switch to page 2 and
 * a copy of that date on the bus. It does so only when the chosen course has class_times above
 * zero.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.event.DateHolder;
import cn.miverix.master.event.PageNumber;
import cn.miverix.master.widget.PercentView;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DesktopTopWithClassView extends LinearLayout {

    ImageView statusIcon;

    TextView percentText, classTitle, className, courseLabel, timeText, courseCountText;

    PercentView progressView;

    /**
     * Course chosen by the last bindCourses call, or null when there is none; postClassEvents
     * reads it.
     */
    JsonNode currentCourse;
    /**
     * Set only when the chosen course has class_times above zero, the same condition
     * postClassEvents checks, so it is set whenever that method reads it.
     */
    Calendar calendar;

    public DesktopTopWithClassView(Context context) {
        super(context);
    }

    public DesktopTopWithClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void postClassEvents() {
        Logger.log(this, "clicked");
        if (currentCourse != null && currentCourse.getInt("class_times") > 0) {
            BusHolder.bus.post(new PageNumber(2));
            // A separate Calendar is posted, so a receiver changing it does not alter this view's
            // stored calendar.
            Calendar nextCalendar = Calendar.getInstance();
            nextCalendar.setTime(calendar.getTime());
            BusHolder.bus.post(new DateHolder(nextCalendar));
        }
    }

    public void bindCourses(JsonNode todayCourses, JsonNode nextDayCourses) {
        // Cleared first so that a call with no courses leaves nothing from the previous bind for
        // postClassEvents to act on.
        currentCourse = null;
        courseCountText.setText("");

        if (todayCourses.size() > 0) {
            courseLabel.setText(R.string.desktop_with_course);
            courseCountText.setText(getResources().getString(
                    R.string.desktop_course_num_fmt,
                    todayCourses.size()
            ));

            // first unfinished course of today, or the last one if all are finished
            for (int i=0; i < todayCourses.size(); i++) {
                JsonNode courseItem = todayCourses.get(i);
                // is_end values 1, 0, 0 pick index 1; values 1, 1 fall through to the last item,
                // index 1.
                if (courseItem.getInt("is_end") == 0) {
                    currentCourse = courseItem;
                    break;
                } else if (i == (todayCourses.size() -1)) {
                    currentCourse = courseItem;
                }
            }
        } else if (nextDayCourses.size() > 0) {
            courseLabel.setText(R.string.desktop_next_course);
            currentCourse = nextDayCourses;
        }

        if (currentCourse != null) {
            className.setText(currentCourse.getString("class_name"));
            classTitle.setText(currentCourse.getString("title"));

            int idx = currentCourse.getInt("idx");
            // A finished course counts its own idx as done, an unfinished one idx - 1. With idx 3
            // and class_times 8, unfinished gives 2/8 = 0.25, shown as 25%; finished gives 3/8 =
            // 0.375, and ceil(37.5) shows 38%.
            int progressIdx = currentCourse.getInt("is_end") == 1 ? idx : idx - 1;
            Logger.log(this, "idx:"+progressIdx + ":"+currentCourse.getBoolean("is_end"));

            if (currentCourse.getInt("class_times") > 0) {
                float percent =
                        (float) progressIdx / (float) currentCourse.getInt("class_times");
                // Only an exact 0 shows 0%; any positive fraction rounds up, so 1/300 (0.33) shows
                // 1%.
                int percentInt = percent == 0 ? 0 : (int) Math.ceil(percent * 100);
                percentText.setText(percentInt + "%");
                progressView.updateProgress(percent, 1, true);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                // If dateval does not parse as yyyyMMdd, date keeps the current time, so today's
                // date is both shown and later posted.
                try {
                    date = formatter.parse(currentCourse.getString("dateval"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar = Calendar.getInstance();
                calendar.setTime(date);

                String dateStr;
                // The year is left out when the course falls in the current year; otherwise it is
                // shown as two digits in front.
                if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    dateStr = new SimpleDateFormat("MM-dd").format(date);
                } else {
                    dateStr = new SimpleDateFormat("yy-MM-dd").format(date);
                }

                timeText.setText(getResources().getString(
                        R.string.desktop_course_time_fmt,
                        dateStr,
                        currentCourse.getString("begin_time"),
                        currentCourse.getString("end_time")
                        ));
            }
        }
    }
}
