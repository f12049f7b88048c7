/*
 * Schedule row for a student's homework. bind shows a numbered title, the end time, and a finished
 * or not-finished status in green or red. InflatedScheduleHomeworkStudentItem assigns its three
 * TextViews.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

/**
 * 日程作业条目（学生端）
 */
public class ScheduleHomeworkStudentItem extends RelativeLayout {
    TextView titleText;
    TextView contentText;
    TextView statusText;

    public ScheduleHomeworkStudentItem(Context context) {
        super(context);
    }
    
    public void bind(JsonNode data, int idx) {
        // idx is zero-based, so idx 0 shows 课后作业1.
        titleText.setText(String.format("课后作业%d", idx + 1));
        contentText.setText(getContext().getString(R.string.homework_detail_item_end_date_format, data.getString("end_time")));

        // Only finished equal to 1 counts as done; any other value shows not finished in red.
        if (data.getInt("finished") == 1) {
        	statusText.setText(R.string.homework_finish);
        	statusText.setTextColor(getResources().getColor(R.color.green));
        } else {
        	statusText.setText(R.string.homework_not_finish);
        	statusText.setTextColor(getResources().getColor(R.color.red));
        }
    }
}
