/*
 * Posts a class code to /user/bind/ and, on success, pops back with result code 600. For role
 * level one, the request also carries the session student's id. It reuses
 * AddByParentCodeFragment's layout, and setupToolbar writes class-specific hint, help text and
 * text size into codeEdit and helpText, so those must be bound before it runs. Server errors are
 * shown from data.msg, with a generic network message as the fallback.
 */
package cn.miverix.master.fragment.account;

import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.UserData;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.base.NavigationBar;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;

public class BindClassFragment extends BaseFragment {
	
	EditText codeEdit;
	TextView helpText;

    @Override
    protected int getLayoutId() {
       // Sharing this layout means BindClassFragmentBound looks up the same codeText, helpText and
       // sendButton ids as AddByParentCodeFragmentBound.
       return R.layout.fragment_add_by_parent_code;
    }
    
    void setupToolbar() {
    	this.setNavigationButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before going back, as it is also on the success path.
				BindClassFragment.this.hideSoftInput();
				BindClassFragment.this.goBack();
			}
		}, R.drawable.bind_back_button, NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);
    	
    	this.setTitleResource(R.string.class_add_title);
    	
    	this.codeEdit.setHint(R.string.class_code);
    	this.helpText.setText(R.string.bind_class_help_item);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid a second scaling.
        this.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BindClassFragment.this.getResources().getDimensionPixelSize(R.dimen.global_font_medium));
    }
    
    public void submitCode() {    	
    	final String code = this.codeEdit.getText().toString();
    	// Unlike AddByParentCodeFragment, an empty code shows a toast for every role.
    	if(code.length() == 0) {
    		this.showToast(R.string.class_code_empty);
    	} else {
    		this.showProgressDialog(R.string.global_submit_progress);
    		new RequestTask(new RequestBuilder() {

				@Override
				public void prepareRequest(DataRequest request) {
					request.path = "/user/bind/";
					request.method = HttpMethod.Post;
					request.params.put("code", code);

                    // Only role level one sends oped_student_id, taken from the user_id of the
                    // student held by SessionManager.
                    if (SessionManager.getInstance().isRoleLevelOne()) {
                        String studentId = SessionManager.getInstance().getStudent().getString("user_id");
                        request.params.put("oped_student_id", studentId);
                    }
				}
			} , new RequestCallback() {

				@Override
				public void onResult(Boolean success, JsonNode response) {
					if(success) {
                        BindClassFragment.this.showToast(R.string.global_submit_succeed);
                        BindClassFragment.this.hideSoftInput();
                        // UserData.userDetail() is called before popping, and the result intent
                        // carries code 600 with no data.
                        UserData.userDetail();
                        // Result code 600 is the success code that BindChildFragment.onBack
                        // passes on.
                        BindClassFragment.this.popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
					} else {
						if(response != null) {
							// The server error text is read from data.msg; a null message or a
							// null response falls back to the network failure string.
							String errorMsg = response.getNode("data").getString("msg");
							if(errorMsg != null) {
								BindClassFragment.this.showToast(errorMsg);
							} else {
                                BindClassFragment.this.showToast(R.string.global_network_failed);
							}
						} else {
                            BindClassFragment.this.showToast(R.string.global_network_failed);
                        }
					}
					// Runs after every branch, so the progress dialog from submitCode is always
					// closed once a result arrives.
					BindClassFragment.this.dismissProgressDialog();
				}
			}).execute();
    	}
    }
}
