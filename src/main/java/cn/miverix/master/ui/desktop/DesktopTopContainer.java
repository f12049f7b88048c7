/*
 * Picks which of three panels fills the desktop's top area: the class view bound to today's and
 * upcoming courses, a no-class panel, or a no-course panel. showRole first hides all three, then
 * hands the course JSON to a role-specific setup method, which checks the session's class details
 * and makes one panel visible. It then sets the empty-panel texts for that role. The child view
 * fields are never assigned here; DesktopTopContainer_ fills them after inflating its layout, so
 * showRole needs an instance built that way.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class DesktopTopContainer extends RelativeLayout {
	DesktopTopWithClassView classView;
	RelativeLayout noClassView;
	RelativeLayout noCourseView;
	TextView noClassText;
	TextView noCourseText;
	JsonNode data;

	public DesktopTopContainer(Context context) {
		super(context);
	}

	/**
	 * For a parent the class check reads the student stored in the session, not the user. Class
	 * details such as [{confirmed:false},{confirmed:true}] count as having a class, because one
	 * confirmed entry is enough.
	 */
	private void setupParent(JsonNode data) {
		JsonNode student_json = SessionManager.getInstance().getStudent();
				Logger.debug(this, "student json:" + student_json);
		if (student_json != null && student_json.size() > 0) {
			JsonNode classDetails_json = student_json.get("class_details");
						Logger.debug(this, "classListJson json:" + classDetails_json);
			// classDetails_json is used without a null check, so a non-empty student node must
			// carry "class_details".
			if (classDetails_json.size() > 0) {
				boolean flag = false;
				for (int i=0;i<classDetails_json.size();i++) {
					if (classDetails_json.get(i).getBoolean("confirmed")) {
						flag = true;
					}
				}
				if (flag) {
					JsonNode todayData = data.get("today").get("data");
					JsonNode nextData = data.get("next");
					// Either list being non-empty is enough: with "today.data" empty and "next"
					// holding one course, the class view still shows.
					if (nextData.size() > 0 || todayData.size() > 0) {
						classView.bindCourses(todayData, nextData);
						classView.setVisibility(View.VISIBLE);
					} else {
						Logger.debug(this, "setupParent no noCourseView");
						noCourseView.setVisibility(View.VISIBLE);
					}
				} else {
					noClassView.setVisibility(View.VISIBLE);
				}
			} else {
				Logger.debug(this, "setupParent no noCourseView");
				noClassView.setVisibility(View.VISIBLE);
			}
		} else {
			Logger.debug(this, "setupParent no class");
			noClassView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same rule as for a parent, but the confirmed check runs on the logged-in user's
	 * classDetails.
	 */
	private void setupStudent(JsonNode data) {
		UserProfile user = SessionManager.getInstance().getUser();
		if (user != null && user.classDetails != null && user.classDetails.size() > 0) {
			JsonNode todayData = data.get("today").get("data");
			JsonNode nextData = data.get("next");
			boolean flag = false;
			for (int i=0;i<user.classDetails.size();i++) {
				if (user.classDetails.get(i).getBoolean("confirmed")) {
					flag = true;
				}
			}
			if (flag) {
				if (nextData.size() > 0 || todayData.size() > 0) {
					classView.bindCourses(todayData, nextData);
					classView.setVisibility(View.VISIBLE);
				} else {
					noCourseView.setVisibility(View.VISIBLE);
					Logger.debug(this, "setupTeacher no noCourseView");
				}
			} else {
				noClassView.setVisibility(View.VISIBLE);
			}
		} else {
			Logger.debug(this, "setupTeacher no class");
			noClassView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Teachers need only a non-empty class list; the confirmed flag is not checked.
	 */
	private void setupTeacher(JsonNode data) {
		UserProfile user = SessionManager.getInstance().getUser();
		if (user != null && user.classDetails != null && user.classDetails.size() > 0) {
			JsonNode todayData = data.get("today").get("data");
			JsonNode nextData = data.get("next");
			if (nextData.size() > 0 || todayData.size() > 0) {
				classView.bindCourses(todayData, nextData);
				classView.setVisibility(View.VISIBLE);
			} else {
				noCourseView.setVisibility(View.VISIBLE);
				Logger.debug(this, "setupTeacher no noCourseView");
			}
		} else {
			Logger.debug(this, "setupTeacher no class");
			noClassView.setVisibility(View.VISIBLE);
		}
	}

	// role: 1 parent, 0 student, 2 and above teacher
	public void showRole(int role, JsonNode json) {
		data = json;
		// All three panels are reset first because the container can be bound again; without this,
		// a panel shown by an earlier call would stay visible beside the new one.
		noClassView.setVisibility(View.GONE);
		noCourseView.setVisibility(View.GONE);
		classView.setVisibility(View.GONE);
		if (role == 1) {
			setupParent(json);
			noClassText.setText(R.string.desktop_student_no_class);
			noCourseText.setText(R.string.desktop_student_no_course);
		} else if (role == 0) {
			setupStudent(json);
			noClassText.setText(R.string.desktop_student_no_class);
			noCourseText.setText(R.string.desktop_student_no_course);
		} else if (role >= 2) {
			setupTeacher(json);
			noClassText.setText(R.string.desktop_no_class);
			noCourseText.setText(R.string.desktop_no_course);
		}
	}
	
}
