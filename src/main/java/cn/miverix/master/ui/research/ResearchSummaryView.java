/*
 * Header for a research detail screen. It stays invisible until bind, which fills the title,
 * author, date, comment count, HTML content and attachments. When has_result is true, bind also
 * fills and shows a summary block: the author's avatar, the HTML result, its rtime and the result
 * attachments. Otherwise the block is removed from layout. The view fields are assigned by
 * ResearchSummaryViewBuilder.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.data.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class ResearchSummaryView extends LinearLayout {

    public ResearchSummaryView(Context context) {
        super(context);
        // Starts invisible so the empty layout is not shown before data arrives; the first bind
        // makes it visible.
        setVisibility(INVISIBLE);
    }

    TextView teacherText;
    TextView dateText;
    TextView titleText;
    TextView contentText;
    AttachmentListView attachmentList;
    TextView commentNumText;

    LinearLayout summaryContainer;
    ImageView summaryLogoImage;
    TextView summaryTimeText;
    TextView summaryContentText;
    AttachmentListView summaryAttachmentList;

    public void bind(JsonNode json, AttachmentListView.FileClickListener fileClickListener, AttachmentListView.ImageClickListener imageClickListener) {
        setVisibility(VISIBLE);
        titleText.setText(json.getString("title"));
        JsonNode teacherJo = json.getJson("user");
        teacherText.setText(teacherJo.getString("name"));
        dateText.setText(json.getString("ctime"));

        // comments_num is read as a string and passed as the format argument.
        commentNumText.setText(getContext().getString(R.string.research_num_format, json.getString("comments_num")));
        HtmlTextLoader.from(json.getString("content")).into(contentText);
        attachmentList.bind(json.getJson("attachments"), false, fileClickListener, imageClickListener);

        if (json.getBoolean("has_result")) {

            // The summary avatar is the same "user" node's logo; an empty URL clears the image
            // instead of loading one.
            if (teacherJo.getString("logo_url").length() > 0) {
                String logoUrl = ImageUrls.getThumbUrl(teacherJo.getString("logo_url"));
                ImageLoader.getInstance().displayImage(logoUrl, summaryLogoImage, ImageOptions.roundedSmallOptions);
            } else {
                summaryLogoImage.setImageResource(0);
            }


            HtmlTextLoader.from(json.getString("result")).into(summaryContentText);
            summaryTimeText.setText(json.getString("rtime"));
            summaryAttachmentList.bind(json.getJson("result_attachments"), true, fileClickListener, imageClickListener);
            summaryContainer.setVisibility(VISIBLE);
        } else {
            // GONE, so an entry without a result takes no space for the summary.
            summaryContainer.setVisibility(GONE);
        }
    }



}
