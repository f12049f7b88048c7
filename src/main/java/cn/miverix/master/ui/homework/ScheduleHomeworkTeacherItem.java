/*
 * Schedule row for a teacher's homework. bind shows a numbered title, the end time, and an unread
 * count badge. InflatedScheduleHomeworkTeacherItem assigns its three TextViews.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

/**
 * 日程作业条目（老师端）
 */
public class ScheduleHomeworkTeacherItem extends RelativeLayout {
    TextView titleText;
    TextView contentText;
    TextView flagText;

    public ScheduleHomeworkTeacherItem(Context context) {
        super(context);
    }
    
    public void bind(JsonNode data, int idx) {
        // idx is zero-based, so idx 2 shows 课后作业3.
        titleText.setText(String.format("课后作业%d", idx + 1));
        contentText.setText(getContext().getString(R.string.homework_detail_item_end_date_format, data.getString("end_time")));

        // The badge shows the unread_num string when its value is above zero. Otherwise it is
        // GONE, so the row closes up without it.
        if (data.getInt("unread_num") > 0) {
        	flagText.setText(data.getString("unread_num"));
        	flagText.setVisibility(View.VISIBLE);
        } else {
        	flagText.setVisibility(View.GONE);
        }
    }
}
