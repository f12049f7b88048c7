/*
 * Shows the header of one training post. bind sets the title, the author name from "user",
 * "ctime", a formatted comment count and the HTML content, then hands "attachments" to the
 * attachment list. The widget fields are assigned from outside before bind is called.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class TrainingDetailBaseView extends LinearLayout {
    TextView contentText;
    TextView teacherText;
    TextView titleText;
    TextView commentNumText;
    TextView dateText;
    AttachmentListView attachmentList;

    public TrainingDetailBaseView(Context context) {
        super(context);
        // Starts out INVISIBLE, so the header keeps its space but shows nothing until the first
        // bind makes it visible.
        setVisibility(View.INVISIBLE);
    }

    public void bind(JsonNode result,
                     AttachmentListView.FileClickListener fileClickListener,
                     AttachmentListView.ImageClickListener imageClickListener) {

        setVisibility(View.VISIBLE);

        titleText.setText(result.getString("title"));
        JsonNode user = result.getJson("user");
        teacherText.setText(user.getString("name"));
        dateText.setText(result.getString("ctime"));

        // comments_num is read as a string and formatted into training_num_format.
        commentNumText.setText(getContext().getString
                (R.string.training_num_format, result.getString("comments_num")));

        String content = result.getString("content");
        HtmlTextLoader.load(content).into(contentText);

        // Passes false here, where the comment rows pass true for the same call.
        attachmentList.bind(result.getJson("attachments"), false, fileClickListener, imageClickListener);
    }
}
