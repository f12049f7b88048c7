/*
 * Shows one schedule entry from a JSON node: the title, the class name, a time range, and an alert
 * icon when the entry was modified. Its views are bound by ScheduleTodayItemView before setUp is
 * used.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;

public class ScheduleItemView extends RelativeLayout {

    TextView titleText;

    TextView timeText;

    TextView classText;

    ImageView itemAlert;

    public ScheduleItemView(Context context) {
        super(context);
    }

    public void setUp(JsonNode data) {
        classText.setText(String.format(" @ %s", data.getString("class_name")));
        titleText.setText(data.getString("title"));
        timeText.setText(String.format("%s ~ %s",
            data.getString("begin_time"), data.getString("end_time")));
        // A modify_num of 0 or less hides the alert with GONE, so it takes no space in the row.
        if (data.getInt("modify_num") > 0) {
            itemAlert.setVisibility(View.VISIBLE);
        } else {
            itemAlert.setVisibility(View.GONE);
        }
    }

}
