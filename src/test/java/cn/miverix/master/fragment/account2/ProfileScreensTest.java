/*
 * Drives the profile screens end to end under Robolectric, and every test signs in through
 * MainScreen.start against the ApiStandIn rule. The feedback test reaches its form by clicking
 * inside the profile tab. The mobile and password tests use open to start their screen for a
 * result from MainActivity. Input goes in through type, which reaches the EditText nested in an
 * item view, and awaitResult confirms that the screen finished. Effects are checked afterwards:
 * the captcha ProfileApi recorded for a number, the user detail held by SessionManager, and a
 * fresh login with the changed password.
 */
package cn.miverix.master.fragment.account2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.home.ProfileFragment;
import cn.miverix.master.widget.EditTextItemView;

import stubs.server.ProfileApi;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback from the profile tab; the mobile and password change, which only the unreached
 * profile editor opens, launched as PortalFragment.openChildList launches that editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * JUnit builds a new instance of this class for every test method, so each test gets its own
     * ApiStandIn rule; the captcha lookups below reach its server as api.server.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /**
     * Signs in, then asks MainActivity to start the given fragment class for a result, with
     * request code 2 and no arguments; started(main) yields the hosting FragmentHelperActivity,
     * whose finish and result code awaitResult checks later.
     */
    private FragmentHelperActivity open(String account, String password, Class<?> screen) throws Exception {
        MainActivity main = start(api, account, password).get();
        FragmentLauncher.startForResult(main, 2, screen, null, 0, false);
        return started(main);
    }

    /**
     * The id names an item view, not the input itself: the lookup goes into that view and sets the
     * EditText with id editText inside it, which is why the plain captchaText field is set
     * directly elsewhere.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.editText)).setText(text);
    }

    /**
     * Polls until the screen calls finish, then requires result code 600, the code both the mobile
     * and password screens end with here; a screen that stays open, or finishes with another code,
     * fails the test.
     */
    static void awaitResult(Activity activity) throws Exception {
        await(() -> activity.isFinishing());
        assertEquals(600, shadowOf(activity).getResultCode());
    }

    /**
     * Tab 4 is the profile tab, and the first child of its bottom container opens the feedback
     * form, whose submit button stays disabled while the text is empty.
     */
    @Test
    public void feedbackIsSentWithinTheLengthLimit() throws Exception {
        MainActivity main = start(api, "student", "study123").get();
        ProfileFragment tab = tab(main, 4);
        ((ViewGroup) tab.getView().findViewById(R.id.bottomContainer)).getChildAt(0).performClick();
        View form = top(main, InjectedTextCounterFragment.class).getView();
        EditText input = (EditText) form.findViewById(R.id.contentText);
        assertFalse(form.findViewById(R.id.bar_right).isEnabled());
        assertEquals("还可以输入 200 字", text(form, R.id.numText));

        // Fills the form past its limit: 199 wide characters followed by abcd keep only ab, so the
        // text from index 197 reads 好好ab and the counter drops from 200 to 0.
        for (int i = 0; i < 199; i++) {
            input.append("好");
        }
        input.append("abcd");
        assertEquals("好好ab", input.getText().toString().substring(197));
        assertEquals("还可以输入 0 字", text(form, R.id.numText));
        // Replacing the overflowing text with one short sentence gives a non-empty body within the
        // limit, and submit turns enabled.
        input.setText("The album page is slow.");
        assertTrue(form.findViewById(R.id.bar_right).isEnabled());

        // A successful send pops the form, leaving the very same ProfileFragment instance on top,
        // and shows the global submit-succeeded toast.
        form.findViewById(R.id.bar_right).performClick();
        assertEquals(tab, top(main, ProfileFragment.class));
        assertEquals(main.getString(R.string.global_submit_succeed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The teacher's current number is prefilled from the signed-in user; the password and the new
     * number go in through their item views.
     */
    @Test
    public void theMobileNumberChangesOnlyWithTheCaptchaSentToIt() throws Exception {
        FragmentHelperActivity activity = open("teacher", "teach123", InjectedMobileBindFragment.class);
        assertEquals("13800000001", ((EditTextItemView) activity.findViewById(R.id.oldMobileItemView)).getEditText());
        type(activity, R.id.passwordItemView, "teach123");
        type(activity, R.id.newMobileItemView, "13900000009");
        // The captcha request is confirmed on both sides: the server records a code for the new
        // number, and the button turns disabled afterwards.
        activity.findViewById(R.id.captchaButton).performClick();
        await(() -> ProfileApi.sentCaptcha(api.server, "13900000009") != null);
        await(() -> !activity.findViewById(R.id.captchaButton).isEnabled());

        ((EditText) activity.findViewById(R.id.captchaText)).setText("000000x");
        // A code that differs from the sent one is refused with the wrong captcha toast and the
        // screen stays open, so the second attempt runs on the same form.
        activity.findViewById(R.id.bar_right).performClick();
        await(() -> "wrong captcha".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.captchaText)).setText(ProfileApi.sentCaptcha(api.server, "13900000009"));
        // With the code read back from the server the change goes through: the screen closes with
        // 600, and the cached user detail now carries the new telnum.
        activity.findViewById(R.id.bar_right).performClick();
        awaitResult(activity);
        assertEquals("13900000009", SessionManager.getInstance().getUser().userDetail.getString("telnum"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndLoginTakesTheNewOne() throws Exception {
        FragmentHelperActivity activity = open("parent", "parent123", InjectedPasswordChangeFragment.class);
        // The wrong old password guess123 is refused with a toast while the screen stays open.
        type(activity, R.id.oldPasswordItemView, "guess123");
        type(activity, R.id.newPasswordItemView, "family88");
        type(activity, R.id.confirmPasswordItemView, "family88");
        activity.findViewById(R.id.bar_right).performClick();
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the new and confirm fields still hold family88 from
        // the first attempt.
        type(activity, R.id.oldPasswordItemView, "parent123");
        activity.findViewById(R.id.bar_right).performClick();
        awaitResult(activity);
        // The test ends by signing in as parent with family88, the new password.
        api.login("parent", "family88");
    }
}
