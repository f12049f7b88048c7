package cn.miverix.master.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.fragment.account2.AccountChangeInjectedFragment;
import cn.miverix.master.fragment.account2.ProfileEditBoundFragment;
import cn.miverix.master.widget.EditTextItemView;

import stubs.server.PortalApi;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile editor and the account name change. The profile tab has no view that opens
 * them; they are launched as PortalFragment.openChildList launches the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FragmentHelperActivity editor;

    @Before
    public void setUp() throws Exception {
        controller = start(api, "teacher", "teach123");
        main = controller.get();
        // started then returns the FragmentHelperActivity this launch opened, so the editor is the
        // activity the tests drive.
        FragmentLauncher.startForResult(main, 2, ProfileEditBoundFragment.class, null, 0, false);
        editor = started(main);
    }

    private View row(int index) {
        // Rows are the direct children of listContainer in display order; index 1 is the row that
        // opens the account change form.
        return ((ViewGroup) editor.findViewById(R.id.listContainer)).getChildAt(index);
    }

    @Test
    public void theEditorShowsMyAccountMobileAndName() {
        assertTrue(texts(editor.findViewById(R.id.listContainer)).containsAll(
                Arrays.asList("teacher", "13800000001", "Wang Fang")));
    }

    @Test
    public void theAccountNameChangesWithTheMobilesCaptchaAndSignsMeOut() throws Exception {
        row(1).performClick();
        final View form = top(editor, AccountChangeInjectedFragment.class).getView();
        final EditTextItemView old = (EditTextItemView) form.findViewById(R.id.oldAccountItemView);
        // The form fills the current account asynchronously, so the new values are typed only
        // after the old field shows teacher.
        await(() -> "teacher".equals(old.getEditText()));
        ((EditTextItemView) form.findViewById(R.id.newAccountItemView)).setEditText("wangfang");
        ((EditTextItemView) form.findViewById(R.id.passwordItemView)).setEditText("teach123");
        ((EditTextItemView) form.findViewById(R.id.mobileItemView)).setEditText("13800000001");
        form.findViewById(R.id.captchaButton).performClick();
        // The captcha is read back from the server once it has been sent, then typed into
        // captchaText before submitting.
        await(() -> PortalApi.sentCaptcha(api.server, "13800000001") != null);
        ((EditText) form.findViewById(R.id.captchaText)).setText(PortalApi.sentCaptcha(api.server, "13800000001"));
        form.findViewById(R.id.bar_right).performClick();

        // A successful change signs out: the flow returns to LOGIN, main starts LoginActivity, and
        // the editor is finishing.
        await(() -> StartupFlow.getInstance().getStateMachine().getState() == StartupFlow.StartupState.LOGIN);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        api.login("wangfang", "teach123");
    }
}
