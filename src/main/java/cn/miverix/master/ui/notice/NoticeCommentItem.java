/*
 * Renders one comment under a notice, showing the author's thumbnail, the HTML-rendered content
 * and the time, followed by a vertical list of reply rows. The list is rebuilt from "reply_list"
 * on every bind. The view fields are filled in by the subclass, which also routes the reply button
 * to onReplyClick. onReplyClick reports the bound comment's id and author name to the
 * ReplyListener that bind stored, so bind has to run before a reply click can report anything.
 * setBottomLine sets the separator's left inset depending on whether this item is the last one.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class NoticeCommentItem extends RelativeLayout {

	ImageView logoImage;
	ImageView bottomLine;
	ImageView itemLine;
	TextView contentText;
	TextView timeText;
	LinearLayout replyContainer;

	/**
	 * Reads the comment and listener that bind stored. If no listener was given, the click does
	 * nothing.
	 */
	void onReplyClick() {
		if (replyListener != null) {
			JsonNode user = comment.getObject("user");
			replyListener.onReply(comment.getInt("id"),
					user.getString("name"));
		}
	}

	/**
	 * The comment and listener from the latest bind call; only onReplyClick reads them.
	 */
	JsonNode comment;
	ReplyListener replyListener;

	public NoticeCommentItem(Context context) {
		super(context);
	}

	public void bind(JsonNode comment, ReplyListener replyListener) {
		this.comment = comment;
		this.replyListener = replyListener;
		JsonNode user = this.comment.getObject("user");
		ImageLoader.getInstance().displayImage(
				ImageUrls.getThumbUrl(user.getString("logo_url")),
				logoImage, ImageOptions.roundedSmallOptions);

		HtmlTextLoader.from(this.comment.getString("content")).into(
				contentText);
		timeText.setText(this.comment.getString("ctime"));
		// Clearing the container first stops replies from a previously bound comment from piling
		// up when this view is bound again.
		replyContainer.removeAllViews();
		JsonNode replyList = this.comment
				.getObject("reply_list");
		
		// The divider above the replies is shown only when the comment has at least one reply.
		if(replyList.size() == 0){
			itemLine.setVisibility(View.GONE);
		}else{
			itemLine.setVisibility(View.VISIBLE);
		}
		
		if (replyList.size() == 0) {
			replyContainer.setVisibility(GONE);
		} else {
			replyContainer.setVisibility(VISIBLE);
			for (int i = 0; i < replyList.size(); i++) {
				JsonNode replyItem = replyList.getItem(i);
				JsonNode user1 = replyItem.getObject("user");
				// A fresh row is inflated for every reply and never reused. Unlike the author
				// logo, each reply's logo_url is passed to the loader as it is, without
				// ImageUrls.getThumbUrl.
				RelativeLayout item1 = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(
						R.layout.view_notice_detail_comment_item_reply_item, null);
				ImageView iconImage = (ImageView) item1
						.findViewById(R.id.class_notice_detail_item_reply_icon);
				ImageLoader.getInstance().displayImage(user1.getString("logo_url"),
						iconImage, ImageOptions.roundedSmallOptions);
				TextView nameText = (TextView) item1
						.findViewById(R.id.class_notice_detail_item_reply_content);
				HtmlTextLoader.from(replyItem.getString("content")).into(
						nameText);
				TextView ctimeText = (TextView) item1
						.findViewById(R.id.class_notice_detail_item_reply_ctime);
				ctimeText.setText(replyItem.getString("ctime"));
				replyContainer.addView(item1);				
			}	
		}
		
	}
	
	/**
	 * The last item's line runs the full width with a left margin of 0. Every other line is inset
	 * by global_margin_less_large. The cast requires bottomLine to sit inside a LinearLayout.
	 */
	public void setBottomLine(boolean isLast){
		if(isLast){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();
			layoutParams.leftMargin = 0;
			bottomLine.setLayoutParams(layoutParams);
		}else{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_margin_less_large);
			bottomLine.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Receives the replied-to comment's id and the name of its author.
	 */
	public interface ReplyListener {
		public void onReply(int id, String name);
	}

}
