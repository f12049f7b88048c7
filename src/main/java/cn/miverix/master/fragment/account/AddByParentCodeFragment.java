/*
 * Reads a code from the text field and posts it to /user/bind/, then leaves the screen in one of
 * two ways. setupToolbar fills in the title and back button, and for role level zero it also sets
 * a class-specific hint and help text. Because it writes to codeEdit and helpText, those fields
 * must be bound before it runs. submitCode runs a RequestTask with a progress dialog shown. When
 * the request finishes, it either pops back to the previous fragment or finishes the activity,
 * depending on the inherited code field this fragment was pushed with.
 */
package cn.miverix.master.fragment.account;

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

public class AddByParentCodeFragment extends BaseFragment {
	
	EditText codeEdit;
	TextView helpText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_by_parent_code;
    }
    
    /**
     * The generic title is set first and replaced below for role level zero, so the later
     * setTitleResource call wins for that role.
     */
    void setupToolbar() {
    	this.setTitleResource(R.string.add_by_parent_code);
    	this.setNavigationButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddByParentCodeFragment.this.goBack();
			}
		}, R.drawable.bind_back_button, NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);

        if(SessionManager.getInstance().isRoleLevelZero()) {
            this.setTitleResource(R.string.class_add_title);
            this.codeEdit.setHint(R.string.class_code);
            this.helpText.setText(R.string.add_by_parent_code_help_item);
        }
    }
    
    public void submitCode() {    	
    	final String code = this.codeEdit.getText().toString();
    	// An empty code sends no request; only role level one users get a toast, and every other
    	// role sees nothing happen.
    	if(code.length() == 0) {
            if(SessionManager.getInstance().isRoleLevelOne()) {
                this.showToast(R.string.parent_code_empty);
            }

    	} else {
    		// The dialog opened here is dismissed at the end of onResult on both the success and
    		// the failure branch.
    		this.showProgressDialog(R.string.global_submit_progress);
            new RequestTask(new RequestBuilder() {

        		@Override
        		public void prepareRequest(DataRequest request) {
        			request.path = "/user/bind/";
        			request.method = HttpMethod.Post;
        			// The final local code is captured by the anonymous builder and shadows the
        			// inherited code field, which the callback reads explicitly through
        			// AddByParentCodeFragment.this.
        			request.params.put("code", code);
                }
        	}, new RequestCallback() {
        		@Override
        		public void onResult(Boolean success, JsonNode response) {
        			if(success) {
                        // code is compared against enum ordinals. Home passes result code
                        // 600 back to the previous fragment, and every other target finishes the
                        // activity with 700.
                        if (AddByParentCodeFragment.this.code == BindChildFragment.ReturnTarget.home.ordinal()) {
                            // With the enum order defaultState, home, complete, only a fragment
                            // pushed with code 1 takes this branch; codes 0 and 2 go to the else
                            // branch.
                            showToast(R.string.global_submit_succeed);
                            UserData.userDetail();
                            popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                        } else {
                            showToast(R.string.global_submit_succeed);
                            getBaseActivity().setResult(700);
                            getBaseActivity().finish();
                        }

        			} else {
        				if(response != null) {
            				// The server message is read from data.msg; when that string is null,
            				// the generic network failure text is shown instead.
            				String errorMsg = response.getNode("data").getString("msg");
        					if(errorMsg != null) {
                                showToast(errorMsg);
        					} else {
                                showToast(R.string.global_network_failed);
        					}
        				} else {
                            showToast(R.string.global_network_failed);
        				}
        			}
        			AddByParentCodeFragment.this.dismissProgressDialog();
        		}
        	}).execute();
        }
    }

}
