/*
 * Drives LoginActivity under Robolectric the way MainActivity's startup requests it for a result,
 * and checks each outcome against the server run by the ApiStandIn rule. setUp launches the main
 * screen, takes the intent of its pending start-for-result, and builds the login activity from
 * that same intent, so every test acts on a login screen whose result belongs to that request. The
 * helpers click and idle, type text, and wait either for a toast or for the activity to finish
 * with a given result code. The tests cover a failed and then a successful login, leaving the
 * guide with back, the forgotten-password web page, and student and parent sign-up.
 */
package cn.miverix.master.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.datamodel.ConfigData;
import cn.tormero.android.portable.data.UserInfo;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity started for result as StartupFlow starts it (request 800). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own rule and server, and the
     * static await the helpers use polls against it.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * Kept so a test can later hand the login result back to the main screen through
     * MainScreen.back.
     */
    private ActivityController<MainActivity> main;
    /**
     * Used twice: to build the login activity, and to route its result back to the request that
     * started it.
     */
    private Intent request;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        main = MainScreen.launch();
        // getNextStartedActivityForResult removes the pending entry, so this is the one place the
        // request is read.
        request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // setup() runs the lifecycle through resume, so views exist before any test clicks or
        // types.
        activity = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
    }

    /**
     * Idling the main looper after the click runs posted work, such as page changes, before the
     * next lookup by id.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle here: setText runs any text listener at once, which is why the upper-cased class
     * code can be read back right after typing.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls because the server's reply, and so the toast, arrives asynchronously.
     */
    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The result code is read only after finishing, since login and sign-up complete
     * asynchronously.
     */
    private void awaitResult(int code) throws Exception {
        await(() -> activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongPasswordShowsTheMessageTheRightOneReturns800WithTheToken() throws Exception {
        // Leaves the guide for the login form before anything is typed.
        click(R.id.loginButton);
        type(R.id.accountText, "parent");
        type(R.id.passwordText, "wrong");
        click(R.id.loginSubmit);
        // A wrong password keeps the screen open and shows the server's message; the same form is
        // then reused for the retry.
        awaitToast("wrong account or password");

        type(R.id.passwordText, "parent123");
        click(R.id.loginSubmit);
        // The right password finishes with 800, and the stored auth data parses into a logged-in
        // user with the parent account's id "1002".
        awaitResult(800);
        UserInfo account = UserInfo.fromMap((HashMap) AuthenticData.getAuthData().value);
        assertTrue(account.isLoggedIn());
        assertEquals("1002", account.userId);
    }

    @Test
    public void backTwiceOnTheGuideReturns900() {
        // Two presses straight from the guide, with no click before, finish the activity with
        // result 900.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(900, shadowOf(activity).getResultCode());
    }

    @Test
    public void theForgottenPasswordPageRedirectsBackToLogin() throws Exception {
        // The wait ensures the URL the page loads is the configured one compared below, not an
        // empty one.
        ConfigData.loadConfig();
        await(() -> ConfigData.getForgotUrl().length() > 0);
        click(R.id.loginButton);
        click(R.id.passwordForget);

        WebView web = (WebView) activity.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ConfigData.getForgotUrl(), url);
        String redirect = "cn.miverix.masterclient://?t=password&succeed=1";
        // Fetches the served page and checks that it contains the redirect, so the redirect
        // simulated below is one the page can produce.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains(redirect));

        // Simulates the page navigating to the app-scheme redirect; the client must claim it by
        // returning true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_password_change_succeed), ShadowToast.getTextOfLatestToast());
        // After the redirect a success toast shows and one back-stack entry remains, as after the
        // single step from the guide to login.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aStudentRegistersWithAnUpperCasedClassCodeAndItsNameAndCanLogInAfterwards() throws Exception {
        click(R.id.registerButton);
        click(R.id.signupTypeStudent);
        type(R.id.classCodeText, "c3a101");
        // Typing "c3a101" reads back "C3A101", so the field upper-cases input as it is set.
        assertEquals("C3A101", ((TextView) activity.findViewById(R.id.classCodeText)).getText().toString());
        type(R.id.usernameText, "ming2");
        type(R.id.passwordText, "pw2");
        click(R.id.signupButton);
        // Asserted right after the click with no wait: a missing student name is refused locally
        // with a toast.
        assertEquals(activity.getString(R.string.signup_empty_student_name), ShadowToast.getTextOfLatestToast());

        type(R.id.studentnametext, "Zhang Ming");
        click(R.id.signupButton);
        awaitResult(800);
        // A student is stored with user_type "0"; the parent test expects "1".
        assertEquals("0", AuthenticData.getAuthData().getString("user_type"));

        // the app runs signed in as the new student, in the class
        MainScreen.back(main, request);
        // Once the result reaches MainActivity, the session user has exactly one class and tab 4
        // shows the new student's name.
        MainActivity app = MainScreen.running(main);
        assertEquals(1, SessionManager.getInstance().getUser().classDetails.size());
        assertTrue(MainScreen.texts(MainScreen.tab(app, 4).getView()).contains("Zhang Ming"));
    }

    @Test
    public void aParentRegistersWithoutAStudentNameAndTakenNamesAreRefused() throws Exception {
        click(R.id.registerButton);
        click(R.id.signupTypeParent);
        // Choosing parent hides the student name field, so parents register without it.
        assertEquals(View.GONE, activity.findViewById(R.id.studentnametext).getVisibility());
        type(R.id.classCodeText, "C3A101");
        type(R.id.usernameText, "parent");
        type(R.id.passwordText, "pw3");
        click(R.id.signupButton);
        // "parent" is an existing account, so the server refuses it; a new name on the same form
        // then succeeds.
        awaitToast("user name taken");

        type(R.id.usernameText, "newdad");
        click(R.id.signupButton);
        awaitResult(800);
        assertEquals("1", AuthenticData.getAuthData().getString("user_type"));
    }
}
