/*
 * Runs the login panel: it validates the account and password fields, sends an authentication
 * request through DataManager and reports the result back through the hosting LoginFragment. The
 * view registers itself as a DataManager listener in setupViews and removes itself in unregister
 * or when it leaves the window, so results reach onDataLoaded and onDataError only between those
 * points. Four animations slide the top and bottom containers in and out, and their listeners
 * toggle visibility and the animating flag that hideIfIdle checks. It also opens a forgot-password
 * web page and intercepts that page's own-scheme URL to detect a completed password change.
 */
package cn.miverix.master.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.fragment.WebViewFragment;
import cn.tormero.android.portable.data.RequestType;

import com.overtake.base.ApiException;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;
import com.overtake.util.UrlUtil;

import java.util.HashMap;

/**
 * Master Login Panel
 */
public class LoginView extends AccountBaseView implements WebViewFragment.UrlInterceptor, RequestListener {
    /**
     * These view fields are assigned by LoginView_.onViewChanged when inflation finishes, so they
     * are null before that.
     */
    Button closeButton;
    EditText passwordInput;
    EditText accountInput;
    LinearLayout upContainer;
    LinearLayout downContainer;

    /**
     * True only from the start to the end of exitUpAnimation; the enter animations never set it.
     */
    boolean animating;


    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews(ViewGroup group) {
        // Only AuthenticData results are routed here, and the two callbacks below also filter on
        // the AuthenticAccessToken request id.
        DataManager.getInstance().addListener(this, "AuthenticData");

        // show animation
        enterDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_down);
        enterUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_up);

        // hide animation
        exitUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_up);
        exitDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_down);
        // Must follow the four loads above, because the listeners are attached to these animation
        // objects.
        setupAnimationListeners();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_login;
    }

    @Override
    public void unregister() {
        DataManager.getInstance().removeListener(this);
    }

    @Override
    public void onDataLoaded(DataTask request) {
        // The filter matches the type and id that login() builds, so other requests sharing this
        // listener are ignored.
        if (request.dataType.equals("AuthenticData") && request.dataId == RequestType.AuthenticAccessToken.getCode()) {
            fragment.dismissProgressDialog();
            fragment.showLoginEvent();
        }
    }

    @Override
    public void onRequestStarted(DataTask request) {

    }

    @Override
    public void onDataError(DataTask request, Throwable e) {
        if (request.dataType.equals("AuthenticData") && request.dataId == RequestType.AuthenticAccessToken.getCode()) {
            fragment.dismissProgressDialog();

            // Assumes every error on this request is an ApiException; any other Throwable would
            // make this cast throw.
            ApiException error = (ApiException) e;
            // Code 100426 always shows the exception message as is; any other code falls back to
            // the localized login error string when the message is null.
            if (error.getCode() == 100426) {
                fragment.showMessage(error.getMessage());
            } else {
                if (error.getMessage() != null) {
                    fragment.showMessage(error.getMessage());
                } else {
                    fragment.showMessage(getContext().getResources().getString(R.string.login_error_message));
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebViewFragment fragment, WebView webView, String url) {
        // Only navigations to the app's own custom scheme are checked; every other URL returns
        // false and the WebView loads it normally.
        if (url.startsWith("cn.miverix.masterclient://")) {
            HashMap<String, String> queries = UrlUtil.getQueryParams(url);
            // The page is treated as done only when both t=password and succeed=1 are present; a
            // null query map or any other value falls through to false. The fragment used here is
            // the WebViewFragment parameter, not the login fragment field.
            if (null != queries && "password".equals(queries.get("t")) && "1".equals(queries.get("succeed"))) {
                fragment.showMessage(R.string.login_password_change_succeed);
                fragment.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Loaded in setupViews; only enterDownAnimation and exitUpAnimation get listeners, so the
     * other two only move their container.
     */
    private Animation exitUpAnimation;
    private Animation enterUpAnimation;
    private Animation exitDownAnimation;
    private Animation enterDownAnimation;

    void onCloseClicked() {
        hideLoginPanel();
    }

    void hideLoginPanel() {
        fragment.hideSoftInput();
        // run exit animation
        upContainer.startAnimation(exitUpAnimation);
        downContainer.startAnimation(exitDownAnimation);
        // goBack is queued with a delay argument of 800 instead of running at once, so the exit
        // animations started above can play before the fragment leaves.
        ApiHelper.postDelayed2(800, new Runnable() {
            public void run() {
                fragment.goBack();
            }
        });
    }

    void onForgotPasswordClicked() {
        fragment.hideSoftInput();
        String url = ConfigData.getForgotUrl();
        // A missing or empty configured URL falls back to the built-in page address.
        if (null == url || url.length() == 0) {
            url = "http://api.portal.example/public/api/page/";
        }

        // Passing this view as the interceptor makes the opened page's navigations go through
        // shouldOverrideUrl.
        WebViewFragment.open(fragment.getBaseActivity(), url, this,
                getResources().getString(R.string.login_password_forgot_title), 200);
    }

    void submitLogin() {
        String username = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Empty fields stop here with a message; the text is not trimmed, so a value of only
        // spaces passes and is sent.
        if (null == username || username.length() == 0) {
            fragment.showMessage(R.string.login_username_empty);
            return;
        }

        if (null == password || password.length() == 0) {
            fragment.showMessage(R.string.login_password_empty);
            return;
        }
        login(username, password);
    }

    private void login(String username, String password) {
        // The type "AuthenticData" and the AuthenticAccessToken code are the same pair that
        // onDataLoaded and onDataError match.
        DataTask request = DataTask.create("AuthenticData",
                0, RequestType.AuthenticAccessToken.getCode());
        request.params.put("username", username);
        request.params.put("password", password);

        // The result comes back through onDataLoaded or onDataError, which both dismiss the
        // dialog shown below.
        DataManager.getInstance().load(request);

        Dialog progressDialog = fragment.showProgressDialog(R.string.login_progress_title);
        // The dialog cannot be cancelled by back or outside touch, so it stays until one of the
        // result callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }


    // Show the login panels
    public void showPanels() {
        // run enter animation
        upContainer.startAnimation(enterDownAnimation);
        // The top container gets the downward enter animation and the bottom one the upward one,
        // so they move toward each other; enterDownAnimation's listener shows both containers.
        downContainer.startAnimation(enterUpAnimation);
    }

    /**
     * Hide if idle
     */
    public void hideIfIdle() {
        // Skips the hide while an exit animation is running, so a second call does not restart the
        // exit or queue a second goBack.
        if (!animating) {
            hideLoginPanel();
        }
    }

    private void setupAnimationListeners() {

        enterDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                upContainer.setVisibility(View.VISIBLE);
                downContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close button appears only after the enter animation ends, and
                // exitUpAnimation hides it again at its start.
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                closeButton.setVisibility(View.INVISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                upContainer.setVisibility(View.INVISIBLE);
                downContainer.setVisibility(View.INVISIBLE);
                // The containers stay invisible after the exit so they do not reappear when the
                // animation's transform is cleared.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener here too stops results from reaching a detached view even when
        // unregister was never called.
        super.onDetachedFromWindow();

        // do some cleanup
        DataManager.getInstance().removeListener(this);
    }
}
