/*
 * Lets a user move their account to a new mobile number in two server calls. requestCaptcha posts
 * the password, the new number and the account name to get a captcha, and submitMobileBinding
 * posts the new number with that captcha. After a captcha request succeeds, captchaButton is
 * disabled and countdownTask re-posts itself each second through handler until countdownSeconds
 * reaches zero. A successful binding updates the cached user detail and pops the fragment. Back
 * navigation cancels requests before leaving, and onDestroy stops the countdown.
 */
package cn.miverix.master.fragment.account2;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.overtake.util.Logger;

public class MobileBindFragment extends BaseFragment {

    EditTextItemView oldMobileItem;
    EditTextItemView newMobileItem;
    EditTextItemView passwordItem;
    EditText captchaInput;
    Button  captchaButton;

    /**
     * handler is created lazily on the first successful captcha request and set back to null in
     * onDestroy. countdownSeconds holds the seconds still shown on the button.
     */
    Handler     handler;
    int         countdownSeconds;

    /**
     * A single runnable instance lets removeCallbacks cancel exactly what was posted.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile;
    }

    @Override
    public boolean onBackPressed() {
        // Navigation happens here, by cancelling requests and scheduling goBack, and then false is
        // returned.
        navigateBack();
        return false;
    }

    void populateViews() {
        this.setTitleResource(R.string.mobile_change_title);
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
                                          submitMobileBinding();
                                      }
                                  }
                , 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

        // The cached number is shown as the old one; submitMobileBinding writes the new number
        // into this same cache on success.
        String mobileNumber = SessionManager.getInstance().getUser().userDetail.getString("telnum");
        oldMobileItem.setEditText(mobileNumber);
    }

    void requestCaptcha()
    {
        final String password = passwordItem.getEditText();
        // Both inputs are checked before any dialog or request, so an empty field only shows a
        // toast.
        if (password.length() == 0) {
            showToast(R.string.mobile_password_empty);
            return;
        }

        final String mobile = newMobileItem.getEditText();
        if (mobile.length() == 0) {
            showToast(R.string.mobile_new_empty);
            return;
        }
        showProgressDialog(R.string.captcha_request);

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/passport/bind/mobile/captcha/";
                request.method = HttpMethod.Post;
                request.params.put("telnum", mobile);
                request.params.put("password", password);
                request.params.put("username", SessionManager.getInstance().getAccount().account);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean succeed, JsonNode response) {
                if (succeed) {
                    showToast(R.string.captcha_request_success);
                    captchaButton.setEnabled(false);
                    if(handler == null) {
                        handler = new Handler();
                    }
                    // Example: the label is set to 120, then handler.post runs tickCountdown right
                    // away. That tick drops the value to 119 and schedules the next tick a second
                    // later.
                    countdownSeconds = 120;
                    captchaButton.setText(String.format(getString(R.string.second_countdown), countdownSeconds));
                    handler.post(countdownTask);
                } else {
                    showToast(R.string.captcha_request_failed);
                }
                // The progress dialog is dismissed on both success and failure.
                dismissProgressDialog();
            }
        }).execute();

    }

    /**
     * Count down next count
     */
    private void tickCountdown() {
        // A value of 1 here becomes 0. That stops the cycle, removes any pending task, and
        // restores the button's text and enabled state. Any other value updates the label and
        // schedules another tick in 1000 ms.
        countdownSeconds--;
        if(countdownSeconds == 0) {
            handler.removeCallbacks(countdownTask);
            captchaButton.setEnabled(true);
            captchaButton.setText(R.string.captcha_request);
        }
        else {
            captchaButton.setText(String.format(getString(R.string.second_countdown), countdownSeconds));
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * Submit mobile binding
     */
    private void submitMobileBinding() {
        // Checks the password, the new number and the captcha in that order and stops at the first
        // empty one. The request itself carries the new number and the captcha.
        String password = passwordItem.getEditText();
        if(password.length() == 0) {
            this.showToast(R.string.mobile_password_empty);
            return;
        }

        final String newMobile = newMobileItem.getEditText();
        if(newMobile.length() == 0) {
            this.showToast(R.string.mobile_new_empty);
            return;
        }

        final String captcha = captchaInput.getText().toString();
        if(captcha.length() == 0) {
            this.showToast(R.string.mobile_captcha_empty);
            return;
        }

        showProgressDialog(R.string.global_submit_progress);

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/passport/bind/mobile/";
                request.method = HttpMethod.Post;
                request.params.put("telnum", newMobile);
                request.params.put("captcha", captcha);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean succeed, JsonNode response) {
                if(succeed) {
                    showToast(R.string.global_submit_succeed);

                    // 重新缓存
                    SessionManager.getInstance().getUser().userDetail.put("telnum", newMobile);
                    Logger.log(this, SessionManager.getInstance().getUser().userDetail.getString("telnum"));


                    // 页面跳转
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                }
                else if(response != null) {
                    // On a failure with a body, the server's data.msg is shown when present,
                    // otherwise the generic failure text. A null response also gets the generic
                    // text.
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
     * 返回到上一页面
     */
    private void navigateBack() {
        // Pending requests are cancelled before leaving. goBack is then run through
        // ApiHelper.postDelayed2 with a delay of 100 instead of directly.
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
        super.onDestroy();
        // handler exists only if a captcha request has succeeded. Removing countdownTask keeps a
        // pending tick from touching captchaButton after destruction, and cancelRequests drops
        // outstanding calls.
        if (handler != null){
            handler.removeCallbacks(countdownTask);
            handler = null;
        }
        cancelRequests();
    }
}
