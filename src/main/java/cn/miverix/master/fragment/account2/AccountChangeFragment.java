/*
 * Screen for changing the account name. When the navigation bar is set up it fetches the current
 * username into the old-account field. It lets the user request an SMS code for a mobile number,
 * and the code button then counts down for 120 seconds on a Handler. Submit sends the new account,
 * password, mobile and code together, and on success resets the stored session and logs out. Each
 * request pairs a RequestBuilder that fills path, method and params with a RequestCallback that
 * shows success, the server's data.msg, or a fallback toast. The countdown state in handler and
 * countdownSeconds is shared by requestCaptcha, tickCountdown and onDestroy.
 */
package cn.miverix.master.fragment.account2;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.widget.EditTextItemView;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

public class AccountChangeFragment extends BaseFragment {

    EditTextItemView oldAccountInput;

    EditTextItemView newAccountInput;

    EditTextItemView passwordInput;

    EditTextItemView mobileInput;

    EditText captchaText;

    Button captchaButton;

    /**
     * Created lazily on the first successful code request and set back to null in onDestroy, so a
     * later request builds a fresh one.
     */
    Handler handler;

    /**
     * Seconds left on the code button; tickCountdown ends the countdown when this reaches 0.
     */
    int countdownSeconds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    void initNavigationBar() {
        setTitleResource(R.string.account_change_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAccountChange();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

        // Runs asynchronously, and its callback writes into oldAccountInput, so the view fields
        // must already be bound when the callback arrives.
        loadUsername();
    }

    private void loadUsername() {
        RequestTask request = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/user/username/";
                request.method = HttpMethod.Get;
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                if (success) {
                    oldAccountInput.setEditText(response.getObject("data").getString("username"));
                } else {
                    // On failure a server-supplied data.msg is shown with showMessage; a missing
                    // response or missing msg falls back to the generic network toast.
                    if (response != null) {
                        String msg = response.getObject("data").getString("msg");
                        if (msg != null) {
                            showMessage(msg);
                        } else {
                            showToast(R.string.global_network_failed);
                        }
                    } else {
                        showToast(R.string.global_network_failed);
                    }
                }
            }
        });
        request.execute();
    }

    void requestCaptcha() {

        final String mobile = mobileInput.getEditText();
        // An empty number stops here, before any progress dialog or request.
        if (mobile.length() == 0) {
            showToast(R.string.mobile_account_empty);
            return;
        }

        showProgressDialog(R.string.captcha_request);

        RequestTask request = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/user/tel/code/";
                request.method = HttpMethod.Post;
                request.params.put("telnum", mobile);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                if (success) {
                    showToast(R.string.captcha_request_success);
                    // The button stays disabled until tickCountdown brings the counter to 0.
                    captchaButton.setEnabled(false);

                    if (handler == null) {
                        handler = new Handler();
                    }
                    countdownSeconds = 120;
                    captchaButton.setText(String.format(getString(R.string.second_countdown), countdownSeconds));
                    // The first tick runs without delay, so the label goes from 120 to 119 at once
                    // and then drops by one each second.
                    handler.post(countdownRunnable);
                } else {
                    if (response != null) {
                        String msg = response.getObject("data").getString("msg");
                        if (msg != null) {
                            showMessage(msg);
                        } else {
                            showToast(R.string.captcha_request_failed);
                        }
                    } else {
                        showToast(R.string.captcha_request_failed);
                    }
                }

                // Runs on both branches, so the dialog opened before the request is always closed.
                dismissProgressDialog();
            }
        });
        request.execute();
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    /**
     * Trace from 120: each call decrements and reposts itself after 1000 ms. When the counter
     * reaches 0 no repost is made, and the button is re-enabled with its original label. That
     * happens 119 delayed ticks after the first immediate one.
     */
    private void tickCountdown() {
        countdownSeconds -= 1;
        if (countdownSeconds == 0) {
            handler.removeCallbacks(countdownRunnable);
            captchaButton.setEnabled(true);
            captchaButton.setText(R.string.captcha_request);
            return;
        }

        captchaButton.setText(String.format(getString(R.string.second_countdown), countdownSeconds));
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable no longer touches the button once the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }
        hideSoftInput();
    }

    public void goBack() {
        hideSoftInput();
        // The keyboard is hidden first; the real back navigation in BaseFragment follows after a
        // 100 ms delay.
        ApiHelper.postDelayed2(100, new Runnable() {
            @Override
            public void run() {
                AccountChangeFragment.super.goBack();
            }
        });
    }

    /**
     * Checks run in the order new account, password, mobile, code, and the first empty one shows
     * its own toast and aborts.
     */
    private void submitAccountChange() {
        final String account = newAccountInput.getEditText();
        if (account.length() == 0) {
            showToast(R.string.account_empty);
            return;
        }

        final String password = passwordInput.getEditText();
        if (password.length() == 0) {
            showToast(R.string.mobile_password_empty);
            return;
        }

        final String mobile = mobileInput.getEditText();
        if (mobile.length() == 0) {
            showToast(R.string.account_mobile_empty);
            return;
        }

        final String captcha = captchaText.getText().toString();
        if (captcha.length() == 0) {
            showToast(R.string.mobile_captcha_empty);
            return;
        }

        showProgressDialog(R.string.global_submit_progress);

        RequestTask request = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/user/username/submit/";
                request.method = HttpMethod.Post;
                request.params.put("username", account);
                request.params.put("password", password);
                request.params.put("telnum", mobile);
                request.params.put("code", captcha);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                if (success) {
                    showToast(R.string.account_change_success);
                    // The success toast is shown first. After 600 ms the stored account is reset
                    // to hold only the new name, MainActivity.instance is logged out, and the host
                    // activity is finished.
                    ApiHelper.postDelayed2(600, new Runnable() {
                        @Override
                        public void run() {

                            SessionManager.getInstance().getAccount().clear();
                            SessionManager.getInstance().getAccount().account = account;

                            MainActivity activity = MainActivity.instance;
                            activity.onExpiredLogout();
                            getActivity().finish();
                        }
                    });
                } else {
                    if (response != null) {
                        String msg = response.getObject("data").getString("msg");
                        if (msg != null) {
                            showMessage(msg);
                        } else {
                            showToast(R.string.global_submit_failed);
                        }
                    } else {
                        showToast(R.string.global_submit_failed);
                    }
                }

                dismissProgressDialog();
            }
        });
        request.execute();
    }
}
