/*
 * Fills one training list row from a JSON node. It sets the title, ctime, intro and the author
 * name from "user", and shows an attachment icon only when attachments_num is above zero. Widget
 * fields must be assigned before setUp runs.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;

public class TrainingItemBaseView extends RelativeLayout {
    TextView titleText;
    TextView endDateText;
    TextView introText;
    TextView nameText;
    TextView timeText;
    ImageView attachmentImage;

    public TrainingItemBaseView(Context context) {
        super(context);
    }

    public void setUp(JsonNode result) {
        titleText.setText(result.getString("title"));

        timeText.setText(result.getString("ctime"));
        introText.setText(result.getString("intro"));

        JsonNode user = result.getJson("user");
        nameText.setText(user.getString("name"));

        // For example, 0 attachments sets the icon to GONE, so the row closes the gap the icon
        // would leave, while 2 shows it.
        if (result.getInt("attachments_num") > 0) {
            attachmentImage.setVisibility(VISIBLE);
        } else {
            attachmentImage.setVisibility(GONE);
        }
    }
}
