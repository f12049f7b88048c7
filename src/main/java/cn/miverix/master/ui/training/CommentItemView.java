/*
 * Renders one comment with its replies and forwards reply taps. bind stores the comment and the
 * listener, then sets the avatar, the HTML content, the time and the attachments. It then fills
 * commentSubContainer with one row for each entry in "reply_list". Reply rows are cached in
 * replyViews and reused by index across bind calls. onReplyClick reads the comment saved by the
 * last bind, so bind must run before a tap is handled. The widget fields are assigned from
 * outside.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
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
    TextView contentText;
    TextView timeText;
    AttachmentListView attachmentList;
    LinearLayout commentSubContainer;
    ImageView itemLine;
    ImageView bottomLine;
    ImageView logoImage;

    NoticeCommentItem.ReplyListener replyListener;
    JsonNode comment;

    public CommentItemView(Context context) {
        super(context);
    }

    /**
     * Reports the comment's id and its author's name to the listener, and does nothing when no
     * listener was given to bind.
     */
    @SuppressWarnings("UnusedDeclaration")
    void onReplyClick() {
        if (replyListener != null) {
            JsonNode user = comment.getJson("user");

            replyListener.onReply(
                    comment.getInt("id"),
                    user.getString("name"));
        }
    }

    /**
     * Only ever grows. Cached rows beyond the current reply count stay in the list but are not
     * added to the container.
     */
    private ArrayList<RelativeLayout> replyViews = new ArrayList<RelativeLayout>();

    public void bind(JsonNode comment,
                     AttachmentListView.FileClickListener fileClickListener,
                     AttachmentListView.ImageClickListener imageClickListener,
                     NoticeCommentItem.ReplyListener replyListener) {
        JsonNode user = comment.getJson("user");
        this.comment = comment;
        this.replyListener = replyListener;

        // An empty logo_url clears the image with resource 0, so a reused view does not keep the
        // previous author's avatar.
        if (user.getString("logo_url").length() > 0) {
            String logoUrl = ImageUrls.getThumbUrl(user.getString("logo_url"));
            ImageLoader.getInstance().displayImage(logoUrl, logoImage, ImageOptions
                    .roundedSmallOptions);
        } else {
            logoImage.setImageResource(0);
        }

        HtmlTextLoader.load(comment.getString("content")).into(contentText);
        timeText.setText(comment.getString("ctime"));
        // Passes true here, where the training detail header passes false for the same call.
        attachmentList.bind(
                comment.getJson("attachments"),
                true,
                fileClickListener,
                imageClickListener);

        // Removing all rows first detaches cached rows from their parent, so each one can be added
        // again below without already having a parent.
        commentSubContainer.removeAllViews();
        JsonNode replyList = comment.getJson("reply_list");

        // With zero replies, both the divider and the reply container are hidden.
        if (replyList.length() == 0) {
            itemLine.setVisibility(GONE);
            commentSubContainer.setVisibility(GONE);
        } else {
            itemLine.setVisibility(VISIBLE);
            commentSubContainer.setVisibility(VISIBLE);
        }


        RelativeLayout item;
        for (int i = 0; i < replyList.length(); i++) {
            JsonNode reply = replyList.getJsonAt(i);

            // user is reused for the reply author, because the comment author is no longer needed
            // past this point.
            user = reply.getJson("user");

            // For example, a first bind with 3 replies inflates rows 0 to 2. A later bind with 2
            // replies reuses rows 0 and 1 and inflates nothing.
            if (i < replyViews.size()) {
                item = replyViews.get(i);
            } else {
                item = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(R.layout.view_notice_detail_comment_item_reply_item, null);
                replyViews.add(item);
            }

            ImageView icon = (ImageView) item.findViewById(R.id.class_notice_detail_item_reply_icon);
            // Unlike the comment avatar, the reply's logo_url is passed as it is, without going
            // through ImageUrls.getThumbUrl.
            ImageLoader.getInstance().displayImage(user.getString("logo_url"), icon, ImageOptions
                    .roundedSmallOptions);
            TextView contentText = (TextView) item.findViewById(R.id.class_notice_detail_item_reply_content);
            HtmlTextLoader.load(reply.getString("content")).into(contentText);
            TextView ctimeText = (TextView) item.findViewById(R.id.class_notice_detail_item_reply_ctime);
            ctimeText.setText(reply.getString("ctime"));
            commentSubContainer.addView(item);

        }
    }

    /**
     * True sets the bottom divider's left margin to 0, and false indents it by
     * global_margin_less_large. The cast requires the divider's layout params to be
     * LinearLayout.LayoutParams.
     */
    public void setBottomLine(boolean isLeftGrama) {

        if (isLeftGrama) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
            params.leftMargin = 0;
            bottomLine.setLayoutParams(params);
        } else {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_margin_less_large);
            bottomLine.setLayoutParams(params);
        }
    }

}
