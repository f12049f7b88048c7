/*
 * Row that shows a record's title and puts its record_time into a seconds format string;
 * RecordItemViewImpl binds the views.
 */
package cn.miverix.master.ui.record;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class RecordItemView extends RelativeLayout {

	TextView titleText,timeText;

	public RecordItemView(Context context) {
		super(context);

	}
    public void setUp(JsonNode node){
        titleText.setText(node.getString("title"));
        // record_time is read as a string, so the format resource must accept a string argument.
        timeText.setText(getResources().getString(R.string.schedule_record_seconds,node.getString("record_time")));
    }
}
