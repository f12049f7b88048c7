/*
 * Draws one cell of a month calendar from a JSON day record and forwards taps to a listener. For
 * empty data, bind() shows a blank cell. Otherwise it parses the "date" field, styles the day
 * number as past, future, selected or today, and shows the schedule count over a badge image. The
 * child views are assigned by a subclass once its layout is inflated, so bind() and
 * setDateSelected() need a fully built instance. The listener reports which date is selected, and
 * it is told when a bound cell matches that date or is tapped.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDayView extends RelativeLayout implements OnClickListener {

    /**
     * Shared by every cell; day records carry their dates as eight digits, year then month then
     * day.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Captured once when the class loads, so it keeps that moment for as long as the class stays
     * loaded. Every past, future and today check in this class compares against it.
     */
    public static Calendar today = Calendar.getInstance();
    static {
        normalize(today);
    }
    
    public static void normalize(Calendar calendar) {
        calendar.set(
            Calendar.YEAR,
            calendar.get(Calendar.YEAR));
        calendar.set(
            Calendar.MONTH,
            calendar.get(Calendar.MONTH));
        calendar.set(
            Calendar.DAY_OF_MONTH,
            calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Must be set before bind() for the selected-date styling to apply, and before taps, which are
     * otherwise ignored.
     */
    public CalendarDayListener listener;
    /**
     * Record last passed to bind(); onClick() uses its size to tell blank cells from real days.
     */
    JsonNode json;
    /**
     * Day parsed in the latest non-empty bind(). It stays null until then, and setDateSelected()
     * reads it.
     */
    private Calendar currentCalendar;
    
    TextView dayText, countText;
    
    ImageView backgroundCircle;
    
    public CalendarDayView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void bind(final JsonNode data) {
        this.json = data;
        // An empty record marks a padding cell: both texts are hidden and the badge is cleared, so
        // a reused cell shows nothing.
        if (data.size() <= 0) {
            // Bind it with empty data
            dayText.setText("");
            dayText.setVisibility(View.INVISIBLE);
            
            countText.setText("");
            countText.setVisibility(View.INVISIBLE);

            backgroundCircle.setImageResource(0);
            
        } else {
            // If the date string fails to parse, the cell falls back to the current moment rather
            // than stopping.
            Date date = new Date();
            try {
                date = dateFormat.parse(data.getString("date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(date);
            normalize(currentCalendar);

            // Parsed dates sit at the start of their day, while today keeps the time it was
            // captured. A later day is styled gray at medium size and an earlier day light gray.
            // Today's own date lands in the earlier branch but is restyled at the end.
            if (currentCalendar.getTimeInMillis() - today.getTimeInMillis() > 0)
            {
                dayText.setTypeface(Typeface.DEFAULT);
                dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_medium));
                dayText.setTextColor(getResources().getColor(R.color.global_color_gray));
            }
            else if (currentCalendar.getTimeInMillis() - today.getTimeInMillis() < 0)
            {
                dayText.setTypeface(Typeface.DEFAULT);
                dayText.setTextColor(getResources().getColor(R.color.global_color_light_gray));
            }
            
            if (currentCalendar != null && listener != null)
            {
                // The listener's selected date is compared field by field. A match reports this
                // cell back through onDaySelected() and turns the number bold blue, overriding the
                // past or future color set above.
                if (isSameDay(listener.getSelectedDate(), currentCalendar))
                {
                    listener.onDaySelected(this);
                    dayText.setTextColor(getResources().getColor(R.color.global_color_blue));
                    dayText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                else 
                {
                    // Clears any background left from earlier use of this view.
                    setBackgroundResource(0);
                }
            }
            
            // Date.getDate() returns the day of the month, e.g. 7 for the seventh.
            dayText.setText(String.valueOf(date.getDate()));
            dayText.setVisibility(View.VISIBLE);
            
            JsonNode schedules = data.getNode("schedules");
            // The count badge appears only when the day has at least one schedule. For example,
            // three entries show "3" over the yellow icon, while zero hides the count and clears
            // the icon.
            int countNum = schedules.size();
            if (countNum > 0) {
                countText.setText(String.valueOf(countNum));
                countText.setVisibility(View.VISIBLE);
                
                backgroundCircle.setImageResource(R.drawable.schedule_icon_yellow);
            } else {
                countText.setVisibility(View.INVISIBLE);
                backgroundCircle.setImageResource(0);
            }
            
            // Runs last so that today's icon, white bold text and size win over the badge and any
            // selected styling applied above.
            if (isSameDay(currentCalendar, today))
            {
                backgroundCircle.setImageResource(R.drawable.schdule_icon_today);
                dayText.setTextColor(getResources().getColor(R.color.white));
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
                dayText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.global_font_medium)
                );
            }
        }
    }

    /**
     * Compares only the year, month and day-of-month fields, so two times within the same day
     * count as equal; neither argument may be null.
     */
    public boolean isSameDay(Calendar c1, Calendar c2)
    {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) 
            && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) 
            && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
    
    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public JsonNode getJson() {
        return json;
    }

    @Override
    public void onClick(View v) {
        // Taps on blank padding cells, or taps made while no listener is set, do nothing.
        if (this.json.size() <= 0 || listener == null) return;

        listener.onDayPicked(this);
    }
    
    /**
     * Implemented by the calendar owner. getSelectedDate() must return a non-null Calendar
     * whenever a listener is set, since bind() compares its result directly.
     */
    public interface CalendarDayListener {
        public void onDayPicked(CalendarDayView dayView);
    
        public Calendar getSelectedDate();
        
        public void onDaySelected(CalendarDayView dayView);
    }
    
    /**
     * Restyles the day number when the selection changes; today's cell is left alone so its today
     * styling stays. Passing true gives bold blue, and false restores the same past or future
     * styling that bind() applies. Needs a prior non-empty bind(), since currentCalendar is read.
     */
    public void setDateSelected(boolean hasItemSelected)
    {
        if (!isSameDay(currentCalendar, today))
        {
            if (hasItemSelected)
            {
                dayText.setTextColor(getResources().getColor(R.color.global_color_blue));
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else
            {
                if (currentCalendar.getTimeInMillis() - today.getTimeInMillis() > 0)
                {
                    dayText.setTypeface(Typeface.DEFAULT);
                    dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_medium));
                    dayText.setTextColor(getResources().getColor(R.color.global_color_gray));
                }
                else if (currentCalendar.getTimeInMillis() - today.getTimeInMillis() < 0)
                {
                    dayText.setTypeface(Typeface.DEFAULT);
                    dayText.setTextColor(getResources().getColor(R.color.global_color_light_gray));
                }
            }
        }
    }

}
