/*
 * Shows one class row: its name, a progress or finished label, and a review count, all read from a
 * JSON record in setUp().
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class ClassItemView extends RelativeLayout {

    TextView titleText, processText, attendanceText;
    
    RelativeLayout itemContainer;
    
    ImageView topLine, arrowImage;
    
    public ClassItemView(Context context) 
    {
        super(context);
    }
    
    public void setUp(final JsonNode data)
    {
        // While sessions remain, the row shows finished over total, e.g. 3 and 10. Once finished
        // reaches the total, e.g. 10 of 10, it shows the ended label with only the total.
        if (data.getInt("finished_num") < data.getInt("times"))
        {
            processText.setText(getContext().getString(
                R.string.portal_class_item_process,
                data.getInt("finished_num"),
                data.getInt("times")));
        }
        else
        {
            processText.setText(getContext().getString(
                R.string.portal_class_end_count,
                data.getInt("times")));
        }
        titleText.setText(data.getString("name"));
        attendanceText.setText(getContext().getString(R.string.desktop_review_count, data.getInt("appraise_num")));
    }

}
