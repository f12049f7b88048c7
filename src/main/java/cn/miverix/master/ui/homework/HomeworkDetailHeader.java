/*
 * Header view for one homework's detail page. bind fills in the homework text, attachments,
 * creation time, an answer section and hand-in counts from a JsonNode, and makes the view visible.
 * The view fields are not assigned here and must be set before bind, as
 * InflatedHomeworkDetailHeader does after inflating its layout. Taps on the hand-in area reach the
 * listener through dispatchUnHandIn, but only while some students have not handed in.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.widget.AttachmentListView;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class HomeworkDetailHeader extends RelativeLayout {

	JsonNode homework;
	UnHandInListener listener;	
	RelativeLayout handInContainer;
	AttachmentListView homeworkAttachments;
	TextView contentText;
	TextView answerContentText;
	TextView handInLeftText;
	AttachmentListView answerAttachments;
	TextView handInRightText;
	TextView timeText;
	
	public HomeworkDetailHeader(Context context) {
		super(context);
		// Stays hidden until bind supplies data, so empty widgets are never shown.
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Must run after bind, which sets homework.
	 */
	void dispatchUnHandIn() {
		if (homework.getInt("un_hand_in_num") > 0 && listener != null) {
			listener.onUnHandInClick();
		}
	}
	
	public void bind(JsonNode data, UnHandInListener listener, AttachmentListView.FileClickListener fileListener,
			AttachmentListView.ImageClickListener imageListener) {
		this.homework = data;
		this.listener = listener;
		setVisibility(View.VISIBLE);
		
		HtmlTextLoader.load(homework.getString("content")).into(contentText);
		
		homeworkAttachments.bind(data.getNode("attachments"), true, fileListener, imageListener);
		timeText.setText(data.getString("ctime"));
		// An empty answer_detail node means no answer exists. The placeholder text then depends on
		// role: level two or higher gets the not-set message, and lower roles get the not-public
		// message.
		JsonNode answerdetail = data.getNode("answer_detail");
		if (answerdetail.size() > 0) {
			
			HtmlTextLoader.load(answerdetail.getString("content")).into(answerContentText);
			
			answerAttachments.bind(answerdetail.getNode("attachments"), false, fileListener, imageListener);
		} else {
			answerAttachments.setVisibility(View.GONE);
			if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
				answerContentText.setText(R.string.homework_detail_no_setting_answer);
			} else {
				answerContentText.setText(R.string.homework_detail_no_public_answer);
			}
		}
		
		// For example, hand_in_num 12 and student_num 30 are passed as the two format arguments of
		// the left text.
		handInLeftText.setText(getResources()
				.getString(R.string.homework_detail_head_answer_left_format,
						data.getInt("hand_in_num"), data.getInt("student_num")));
		
		int unHandInNum = data.getInt("un_hand_in_num");
		// When the count is zero, INVISIBLE rather than GONE hides the right text but keeps its
		// space in the layout.
		if (unHandInNum > 0) {
			handInRightText.setText(getResources()
					.getString(R.string.homework_detail_head_answer_right_format,
							unHandInNum));
			handInRightText.setVisibility(View.VISIBLE);
		} else {
			handInRightText.setVisibility(View.INVISIBLE);
		}
	}
	
	public interface UnHandInListener {
		public void onUnHandInClick();
	}
	
}
