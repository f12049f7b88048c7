/*
 * Detail screen for one audit entry: it fetches the student's info from the server, fills the
 * labels and a list of parent rows, and lets the user approve or deny the entry. setupViews needs
 * the view fields injected first, which AuditStudentFragmentBinder does, and reads the entry from
 * dataIn. Each decision button opens a confirm dialog whose positive button posts the decision; on
 * success the buttons give way to a result label and approved is set. Leaving the screen after
 * that returns code 600 so the list reloads.
 */
package cn.miverix.master.fragment.audit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.widget.ListHeaderView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;

import cn.tormero.android.portable.data.ImageOptions;

import java.util.HashMap;

public class AuditStudentFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auditstudent;
	}
	
	Button refuseButton;
	ImageView logoImage;
	ImageView genderIcon;
	TextView classText;
	TextView resultText;
	TextView nameText;
	TextView timeText;
	ListHeaderView parentHeader;
	TextView telText;
	TextView ageText;
	Button confirmButton;
	RelativeLayout parentContainer;
	LinearLayout parentListLayout;

	JsonNode student;
	/**
	 * Set after any successful submission, accept or deny, so it records that a decision was made
	 * rather than which one.
	 */
	boolean approved;

	@Override
	public boolean onBackPressed() {
		// Same branch as the navigation button set up in setupViews; keep both in step so either
		// way back carries code 600 after a decision.
		if (approved) {
			// 返回600，通知审核列表刷新
			OTFragmentActivity.FragmentIntent result = OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false);
			popTopFragment(result);
		} else {
			goBack();
		}
		return false;
	}

	void onConfirmClick() {
		showConfirmDialog(true);
	}

	void onRefuseClick() {
		showConfirmDialog(false);
	}

	void setupViews() {
		// The list row's JsonNode; both requests below send all of its fields as parameters.
		student = (JsonNode) dataIn;
		setTitleResource(R.string.audit_detail_title);
		parentHeader.setTitle(R.string.audit_student_parent_info);

		// Replaces the default back button so a tap can pop with a result instead of just going
		// back.
		setNavigationButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (approved) {
					OTFragmentActivity.FragmentIntent result = OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false);
					popTopFragment(result);
				} else {
					goBack();
				}
			}
		}, cn.miverix.master.R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft, cn.miverix.master.R.string.global_button_back);

		// Runs once the view fields exist, since the result callback writes straight into them.
		loadStudentInfo();
	}

	void loadStudentInfo() {
		showProgressDialog(R.string.global_loading_progress);

		RequestTask request = new RequestTask(new RequestBuilder() {

			@Override
			public void prepareRequest(DataRequest request) {
				request.path = "/class/student/info/";
				request.params.put("student_id", student.getString("user_id"));
				request.method = HttpMethod.Post;

				if (student != null) {
					// putAll runs after student_id is set, so a key of the same name in the node
					// replaces the value put above.
					request.params.putAll((HashMap) student.value);
				}
			}
		}, new RequestCallback() {

			@Override
			public void onResult(Boolean success, JsonNode data) {
				if (success) {
					// Only the "data" node is bound; the progress dialog is closed on both success
					// and failure.
					bindStudent(data.getNode("data"));
				} else {
					showToast(R.string.global_loading_failed);
				}

				dismissProgressDialog();
			}
		});

		request.execute();
	}

	void bindStudent(JsonNode info) {
		nameText.setText(info.getString("name"));
		ageText.setText(info.getString("age"));
		ImageLoader.getInstance().displayImage(
				ImageUrls.getThumbUrl(info.getString("logo_url")), logoImage,
				ImageOptions.roundedSmallOptions);

		genderIcon.setImageLevel(info.getInt("gender"));
		telText.setText(info.getString("telnum"));
		// The class name comes from the list row's node, not from the fetched info.
		classText.setText(student.getString("classroom_name"));
		timeText.setText(info.getString("class_apply_time"));

		JsonNode parents = info.getNode("parent_details");
		// Clears earlier parent rows so loading again does not duplicate them.
		parentListLayout.removeAllViews();
		// With no parents the whole parent section is hidden instead of showing an empty header.
		if (parents.size() > 0) {
			parentContainer.setVisibility(View.VISIBLE);

			for (int i = 0; i < parents.size(); i++) {
				JsonNode parent = parents.get(i);

				RelativeLayout parentLayout = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(
						R.layout.view_audit_parent_item, null);
				ImageView parentIcon = (ImageView) parentLayout.findViewById(R.id.iconImage);
				ImageView parentBottomLine = (ImageView) parentLayout.findViewById(R.id.bottomLine);
				TextView parentName = (TextView) parentLayout.findViewById(R.id.nameText);
				TextView parentRole = (TextView) parentLayout.findViewById(R.id.roleText);
				TextView parentTel = (TextView) parentLayout.findViewById(R.id.telText);

				parentName.setText(parent.getString("name"));
				parentRole.setText(parent.getString("role_name"));
				parentTel.setText(parent.getString("telnum"));
				ImageLoader.getInstance().displayImage(
						ImageUrls.getThumbUrl(parent.getString("logo_url")), parentIcon,
						ImageOptions.roundedSmallOptions);

				// The last parent row hides its divider: with 3 parents, only i == 2 loses the
				// bottom line.
				if (i == parents.size() - 1) {
					parentBottomLine.setVisibility(View.GONE);
				}

				parentListLayout.addView(parentLayout);
			}
		} else {
			parentContainer.setVisibility(View.GONE);
		}
	}

	void showResult(Boolean accept) {
		// Hiding both buttons stops a second decision from being sent from this screen.
		confirmButton.setVisibility(View.GONE);
		refuseButton.setVisibility(View.GONE);
		resultText.setVisibility(View.VISIBLE);

		if (accept) {
			resultText.setText(R.string.audit_result_confirm);
		} else {
			resultText.setText(R.string.audit_result_refuse);
		}
	}

	/**
	 * The cancel button only dismisses the dialog; nothing is sent.
	 */
	void showConfirmDialog(final boolean approve) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (approve) {
			builder.setMessage(R.string.audit_confirm_alert);
		} else {
			builder.setMessage(R.string.audit_refuse_alert);
		}

		builder.setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitAudit(approve);
					}

				})
				.setNegativeButton(R.string.global_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
	}

	void submitAudit(final boolean approve) {
		showProgressDialog(R.string.global_process_progress);

		RequestTask request = new RequestTask(new RequestBuilder() {

			@Override
			public void prepareRequest(DataRequest request) {
				// The decision picks the endpoint; the parameters are the same for both.
				if (approve) {
					request.path = "/class/student/accept/";
				} else {
					request.path = "/class/student/deny";
				}

				if (student != null) {
					request.params.putAll((HashMap) student.value);
				}
				// Put after putAll, so this student_id wins over any same-named key from the node.
				request.params.put("student_id", student.getString("user_id"));
				request.method = HttpMethod.Post;
			}
		}, new RequestCallback() {

			@Override
			public void onResult(Boolean success, JsonNode data) {
				if (success) {
					showResult(approve);
					// approved changes only on success, so a failed call leaves back navigation
					// without the 600 result.
					approved = true;
				} else {
					// Prefers the server's "msg" text from the "data" node and falls back to a
					// generic failure message when it is null.
					String alert = data.getNode("data").getString("msg");
					if (alert != null) {
						showToast(alert);
					} else {
						showToast(R.string.global_process_failed);
					}
				}

				dismissProgressDialog();
			}
		});

		request.execute();
	}
}
