/*
 * Shows one research entry in a list: title, creation time, intro, author name, end date through a
 * format string, and an attachment icon that appears only when attachments_num is above 0. The
 * view fields are assigned by ResearchItemViewBuilder before setUp is called.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

public class ResearchItemView extends RelativeLayout {

    public ResearchItemView(Context context) {
        super(context);
    }

    TextView titleText;
    TextView timeText;
    TextView contentText;
    TextView endDateText;
    TextView nameText;
    ImageView attachmentImage;

    public void setUp(JsonNode json) {
        titleText.setText(json.getString("title"));
        timeText.setText(json.getString("ctime"));
        contentText.setText(json.getString("intro"));
        nameText.setText(json.getJson("user").getString("name"));
        // The end_time string is the only argument passed to the research_end_date_format pattern.
        endDateText.setText(getResources().getString(R.string.research_end_date_format,
                json.getString("end_time")));

        // A count of zero or below hides the icon without keeping its space.
        if (json.getInt("attachments_num") > 0) {
            attachmentImage.setVisibility(View.VISIBLE);
        } else {
            attachmentImage.setVisibility(View.GONE);
        }
    }
}
