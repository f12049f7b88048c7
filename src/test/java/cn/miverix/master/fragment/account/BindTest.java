package cn.miverix.master.fragment.account;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.fragment.WebViewFragment;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P4: binding a class, pushed over a screen as the profile tab and the class list push it. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    private ApiStandIn api;
    private FragmentHelperActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
    }

    @After
    public void tearDown() {
        api.server.stop();
    }

    private void send(String code) {
        ((EditText) activity.findViewById(R.id.codeText)).setText(code);
        activity.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void aStudentJoinsAClassByItsCodeAWrongCodeShowsTheMessage() throws Exception {
        api.login("student", "study123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> page = new HashMap<String, Object>();
        page.put("url", "http://127.0.0.1/");
        FragmentLauncher.startForResult(host, 0, WebViewFragment.class, page, 0, false);
        activity = Robolectric.buildActivity(FragmentHelperActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        activity.pushFragment(BindClassFragmentBound.class, null);
        shadowOf(Looper.getMainLooper()).idle();

        send("NOPE");
        await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        send("C3B102");
        await(() -> UserData.getUserDetailData().getNode("class_details").size() == 2);
        assertEquals(activity.getString(R.string.global_submit_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
