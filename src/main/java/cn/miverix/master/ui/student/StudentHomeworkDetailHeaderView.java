/*
 * Header for a student's homework detail: the assignment text with its attachments and posting
 * time, the published answer, and the student's hand-in with the teacher's mark if there is one.
 * bind stores the click listeners before filling either section, because both sections pass those
 * listeners to their attachment lists. The child views are assigned only after inflation, so bind
 * must come after it.
 */
package cn.miverix.master.ui.student;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;

import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class StudentHomeworkDetailHeaderView extends LinearLayout{

	TextView contentText;

	AttachmentListView homeworkAttachments;

	LinearLayout answerContainer;

	TextView answerContentText;

	AttachmentListView answerAttachments;

	LinearLayout handInContainer;

	TextView handInContentText;

	AttachmentListView handInAttachments;

	TextView handInTimeText;

	LinearLayout reviewContainer;

	TextView reviewText;

	TextView reviewTimeText;

	TextView scoreText;

	TextView timeText;
	
	public StudentHomeworkDetailHeaderView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}


	public void bind(JsonNode json, AttachmentListView.FileClickListener fileClickListener, AttachmentListView.ImageClickListener imageClickListener) {
		this.fileClickListener = fileClickListener;
		this.imageClickListener = imageClickListener;
		
		// homework_detail and handin are read as separate children, and an empty handin object
		// hides the whole hand-in part.
		setUpDetail(json.getChild("homework_detail"));
		setUpHandIn(json.getChild("handin"));
	}
	

	void setUpDetail(JsonNode json) {
		HtmlTextLoader.from(json.getString("content")).into(contentText);
		// The assignment list is bound in header mode, so its last file row shows a divider; the
		// answer and hand-in lists are not bound in that mode.
		homeworkAttachments.bind(json.getChild("attachments"), true, fileClickListener, imageClickListener);
		timeText.setText(json.getString("ctime"));

		JsonNode answerDetail = json.getChild("answer_detail");
		// The answer container is shown either way; without an answer, its attachments are hidden
		// and the text shows homework_detail_no_public_answer.
		if(answerDetail.size() > 0){
			HtmlTextLoader.from(answerDetail.getString("content")).into(answerContentText);
			answerAttachments.bind(answerDetail.getChild("attachments"), false, fileClickListener, imageClickListener);
			answerAttachments.setVisibility(View.VISIBLE);
			answerContentText.setVisibility(View.VISIBLE);
			answerContainer.setVisibility(View.VISIBLE);
		}else{
			answerAttachments.setVisibility(View.GONE);
			answerContentText.setText(R.string.homework_detail_no_public_answer);
			answerContainer.setVisibility(View.VISIBLE);
		}
	}

	
	AttachmentListView.FileClickListener fileClickListener;
	AttachmentListView.ImageClickListener imageClickListener;
	
	
	void setUpHandIn(JsonNode json) {
		if (json.size() > 0) {
			handInContainer.setVisibility(View.VISIBLE);

			HtmlTextLoader.from(json.getString("content")).into(handInContentText);

			// The file list is bound only when it has entries; an empty list just hides the
			// attachment view.
			if (json.getChild("files").size() > 0) {
				handInAttachments.setVisibility(View.VISIBLE);
				handInAttachments.bind(json.getChild("files"), false, fileClickListener, imageClickListener);
			} else {
				handInAttachments.setVisibility(View.GONE);
			}

			handInTimeText.setText(json.getString("ctime"));

			int flag = json.getInt("flag");
			// A positive flag shows the review block with mark_score as a whole number followed by
			// 分, plus mark_word and mark_time; a flag of 0 or less hides the block.
			if (flag > 0) {
				int mark_score = json.getInt("mark_score");
				reviewContainer.setVisibility(View.VISIBLE);
				scoreText.setText(String.format("%d 分", mark_score));
				HtmlTextLoader.from(json.getString("mark_word")).into(reviewText);
				reviewTimeText.setText(json.getString("mark_time"));
			} else {
				reviewContainer.setVisibility(View.GONE);
			}
		} else {
			reviewContainer.setVisibility(View.GONE);
			handInContainer.setVisibility(View.GONE);
		}
	}
}
