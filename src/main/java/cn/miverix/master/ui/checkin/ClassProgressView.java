/*
 * Desktop row for one class showing its name, its progress through its sessions, and the number
 * stored under key "1" of the count node. ClassProgressViewImpl binds the views.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class ClassProgressView extends RelativeLayout {

	TextView titleText, processText, attendanceText;

	public ClassProgressView(Context context) {
		super(context);
	}

	public void setUp(JsonNode JsonNode) {
        // While finished_num is below times, the progress shows both numbers, for example 3 of 10.
        // Once finished_num reaches or exceeds times, only times is shown, using the end-count
        // string.
        if (JsonNode.getInt("finished_num") < JsonNode.getInt("times")) {
            processText.setText(getContext().getString(R.string.portal_class_item_process,
                    JsonNode.getInt("finished_num"), JsonNode.getInt("times")));
        } else {
            processText.setText(getContext().getString(R.string.portal_class_end_count,
                    JsonNode.getInt("times")));
        }
        titleText.setText(JsonNode.getString("name"));
		// Needs a count node in the JSON with an integer under the key "1".
		attendanceText.setText(getContext().getString(R.string.check_in_actual_format,
        		JsonNode.getNode("count").getInt("1")));
	}
}
