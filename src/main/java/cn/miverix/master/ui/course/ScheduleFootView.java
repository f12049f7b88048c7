/*
 * Shows the schedules of one selected day under a calendar: a month and day header, then either a
 * list of schedule rows or an empty notice. Each call to showSchedule() rebuilds the list from a
 * JSON day record, and every row opens a detail screen through the host fragment given to setUp().
 * The child views are assigned by a subclass after inflation.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;
import cn.miverix.master.fragment.attendance.ScheduleDetailFragment2;

import cn.miverix.master.base.BaseFragment;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleFootView extends LinearLayout 
{

    public ScheduleFootView(Context context) 
    {
        super(context);
    }

    public ScheduleFootView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    TextView monthText, dayText;

    RelativeLayout headerContainer, emptyContainer;

    LinearLayout scheduleList;
    
    BaseFragment host;
    
    public void showSchedule(JsonNode data)
    {
    	Logger.debug("test", "show schedule" + data.toString());
    	// May be null or empty; either case leads to the empty notice below.
    	final JsonNode schedules = data.getNode("schedules");
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        try 
        {
            // A date that fails to parse leaves the current moment in place.
            date = formatter.parse(data.getString("date"));
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
    	
        String months[] = getResources().getStringArray(R.array.calendar_month);
        final Calendar current = Calendar.getInstance();
        current.setTime(date);

        int month;
        
        // Calendar months are zero-based, so May gives index 4. An index outside the array leaves
        // the month text unchanged.
        month = current.get(Calendar.MONTH);
        if (month >= 0 && month < months.length) 
        {
            // The month name gets the month suffix character appended.
            monthText.setText(String.format("%s月", months[month]));
        }
        dayText.setText(String.valueOf(current.get(Calendar.DAY_OF_MONTH)));
        
        headerContainer.setVisibility(View.VISIBLE);
        // Old rows are removed first so that repeated calls do not stack lists.
        scheduleList.removeAllViews();
        
        if (schedules != null && schedules.size() > 0) 
        {
            ScheduleItemView itemView;
            for (int i = 0; i < schedules.size(); i++)
            {
                itemView = ScheduleTodayItemView.build(getContext());
                // Captured on each pass of the loop so each row's click opens its own schedule.
                final JsonNode schedule = schedules.get(i);
                itemView.setUp(schedules.get(i));
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Users at role level two or above get ScheduleDetailFragment2, and others
                        // get InjectedParentScheduleDetailFragment. Both are started for result
                        // with request code 0, with this schedule passed on.
                        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
                            FragmentLauncher.startForResult(
                                host.getHostActivity(),
                                0,
                                ScheduleDetailFragment2.class,
                                schedule, 0 , false);
                        }
                        else {
                            FragmentLauncher.startForResult(
                                host.getHostActivity(),
                                0,
                                InjectedParentScheduleDetailFragment.class,
                                schedule, 0, false);
                        }
                    }
                    
                });
                scheduleList.addView(itemView);
            }
            
            emptyContainer.setVisibility(View.INVISIBLE);
            scheduleList.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            emptyContainer.setVisibility(View.VISIBLE);
            scheduleList.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Must be called before any row is clicked, because the click handlers read host at click
     * time, not when the rows are built.
     */
    public void setUp(BaseFragment host)
    {
        this.host = host;
    }

}
