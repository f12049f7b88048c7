/*
 * Shows one comment: author avatar and name, HTML content, time, attachments, and a nested list of
 * replies. bind fills everything from a JSON node, showing the reply button only when a
 * ReplyListener is passed, and reuses reply rows by position. Clicking reply reports the bound
 * comment's id and its author's name to that listener. The view fields are not assigned here;
 * CommentItemViewBuilder looks them up after inflating its layout, and that must happen before
 * bind.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.miverix.master.ui.notice.NoticeCommentItem;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.data.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

import java.util.ArrayList;

public class CommentItemView extends RelativeLayout {

    public CommentItemView(Context context) {
        super(context);
    }

    ImageView logoImage;
    TextView nameText;
    TextView contentText;
    TextView timeText;

    ImageView itemLine;

    AttachmentListView attachmentList;
    ImageButton replyButton;
    LinearLayout replyContainer;

    /**
     * Cache of inflated reply rows indexed by position; it grows to the largest reply count seen
     * and is never trimmed.
     */
    private ArrayList<RelativeLayout> replyViews = new ArrayList<RelativeLayout>();

    /**
     * Reads the node from the latest bind. The listener field changes only when bind gets a
     * non-null listener, so a later bind with null keeps the earlier one and only hides the
     * button.
     */
    void onReplyClick() {
        if (replyListener != null) {
            JsonNode userJo = json.getJson("user");
            replyListener.onReply(json.getInt("id"), userJo.getString("name"));
        }
    }


    JsonNode json;
    NoticeCommentItem.ReplyListener replyListener;
    public void bind(JsonNode json, AttachmentListView.FileClickListener fileClickListener, AttachmentListView.ImageClickListener imageClickListener, NoticeCommentItem.ReplyListener replyListener) {
        JsonNode userJo = json.getJson("user");
        this.json = json;

        if (replyListener != null) {
            this.replyListener = replyListener;
            replyButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button's space is still kept.
            replyButton.setVisibility(View.INVISIBLE);
        }

        // An empty logo URL clears the image and the name; otherwise the author's name is shown.
        if (userJo.getString("logo_url").length() > 0) {
            String logoUrl = ImageUrls.getThumbUrl(userJo.getString("logo_url"));
            ImageLoader.getInstance().displayImage(logoUrl, logoImage, ImageOptions.roundedSmallOptions);
            nameText.setText(userJo.getString("name"));
        } else {
            logoImage.setImageResource(0);
            nameText.setText("");
        }

        HtmlTextLoader.from(json.getString("content")).into(contentText);
        timeText.setText(json.getString("ctime"));
        attachmentList.bind(json.getJson("attachments"), true, fileClickListener, imageClickListener);

        // Detaches the rows from the previous bind first; re-adding a cached row that still had
        // this parent would throw IllegalStateException.
        replyContainer.removeAllViews();
        JsonNode replyListJo = json.getJson("reply_list");
        // With no replies, both the divider line and the reply container are hidden.
        if (replyListJo.length() == 0) {
            itemLine.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);
        } else {
            itemLine.setVisibility(View.VISIBLE);
            replyContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < replyListJo.length(); i++) {
            JsonNode replyJo = replyListJo.getJsonAt(i);
            JsonNode replyUserJo = replyJo.getJson("user");

            RelativeLayout replyItem;
            // Row i is reused when cached; otherwise a new row is inflated without a parent and
            // stored for later binds.
            if (i < replyViews.size()) {
                replyItem = replyViews.get(i);
            } else {
                replyItem = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(R.layout.view_notice_detail_comment_item_reply_item, null);
                replyViews.add(replyItem);
            }


            ImageView replyIcon = (ImageView) replyItem.findViewById(R.id.class_notice_detail_item_reply_icon);
            // Reply avatars use the reply user's logo_url as given, without the thumbnail
            // conversion or empty check used for the main avatar.
            ImageLoader.getInstance().displayImage(replyUserJo.getString("logo_url"), replyIcon, ImageOptions.roundedSmallOptions);

            TextView subName = (TextView) replyItem.findViewById(R.id.class_notice_detail_item_reply_content);
            HtmlTextLoader.from(replyJo.getString("content")).into(subName);

            TextView time = (TextView) replyItem.findViewById(R.id.class_notice_detail_item_reply_ctime);
            time.setText(replyJo.getString("ctime"));
            replyContainer.addView(replyItem);
        }

    }

}
