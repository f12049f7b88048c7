/*
 * Lets the signed-in user change their password. populateViews sets the title, a back button and a
 * submit button, and removes the left margin from the last field's divider. submitPasswordChange
 * validates the three inputs before posting them with the account name. On success the fragment is
 * popped; on failure the server's message or a generic one is shown. Both the back key and the
 * back button cancel requests before scheduling goBack.
 */
package cn.miverix.master.fragment.account2;

import android.view.View;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.widget.EditTextItemView;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragment;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;

public class PasswordChangeFragment extends BaseFragment {

    EditTextItemView oldPasswordItem;
    EditTextItemView newPasswordItem;
    EditTextItemView confirmPasswordItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    @Override
    public boolean onBackPressed() {
        navigateBack();
        return false;
    }

    void populateViews()
    {
        this.setTitleResource(R.string.password_change_title);
        this.setNavigationButton(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         navigateBack();
                                     }
                                 }
                , R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        this.setNavigationButton(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          submitPasswordChange();
                                      }
                                  }
                , 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

        // 修改分隔线
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)confirmPasswordItem.getBottomLine().getLayoutParams();
        params.leftMargin = 0;
        confirmPasswordItem.getBottomLine().setLayoutParams(params);
    }

    /**
     * Submit password change
     */
    private void submitPasswordChange() {
        // The old password only has to be non-empty. The new one needs at least 6 characters, so
        // "abc12" is rejected and "abc123" passes. The confirmation must match it exactly under
        // String.equals, case included.
        final String oldPassword = oldPasswordItem.getEditText();
        if(oldPassword.length() == 0) {
            this.showToast(R.string.password_old_empty);
            return;
        }

        final String newPassword = newPasswordItem.getEditText();
        final String confirmPassword = confirmPasswordItem.getEditText();
        if(newPassword.length() < 6) {
            this.showToast(R.string.password_length_less);
            return;
        }

        if(!newPassword.equals(confirmPassword)) {
            this.showToast(R.string.password_confirm_error);
            return;
        }

        // The progress dialog appears only once every check passes, and the callback dismisses it
        // whatever the result.
        showProgressDialog(R.string.global_submit_progress);

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/passport/security/reset/password/";
                request.method = HttpMethod.Post;
                request.params.put("username", SessionManager.getInstance().getAccount().account);
                request.params.put("old_password", oldPassword);
                request.params.put("new_password", newPassword);
                // confirm_password is sent as well, although it already equals new_password at
                // this point.
                request.params.put("confirm_password", confirmPassword);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean succeed, JsonNode response) {
                if(succeed) {
                    showToast(R.string.global_submit_succeed);
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                }
                else if(response != null) {
                    JsonNode data = response.getNode("data");
                    String errorMsg = data.getString("msg");
                    if (errorMsg != null) {
                        showToast(errorMsg);
                    }
                    else {
                        showToast(R.string.global_submit_failed);
                    }
                }
                else {
                    showToast(R.string.global_submit_failed);
                }
                dismissProgressDialog();
            }
        }).execute();
    }

    /**
     * 返回到上一页
     */
    private void navigateBack() {
        // Requests are cancelled before leaving, and goBack runs later through
        // ApiHelper.postDelayed2 with a delay of 100 rather than immediately.
        cancelRequests();

        ApiHelper.postDelayed2(100, new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running once the fragment is destroyed, whether or not
        // navigateBack was used.
        super.onDestroy();
        cancelRequests();
    }
}
