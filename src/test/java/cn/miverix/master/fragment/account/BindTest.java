/*
 * Signs in as a student and opens the bind-class form from the profile tab's portal_edit button.
 * Codes are sent through the form's code field and send button, and the form view is kept in a
 * field for send. A wrong code must show the server's message as a toast. A valid code must add a
 * second class to the user details, show the success toast and leave the back stack empty.
 */
package cn.miverix.master.fragment.account;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.UserData;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;

/** Binding a class, pushed over the profile tab from its add-class button. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private View form;

    private void send(String code) {
        ((EditText) form.findViewById(R.id.codeText)).setText(code);
        form.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void aStudentJoinsAClassByItsCodeAWrongCodeShowsTheMessage() throws Exception {
        MainActivity main = start(api, "student", "study123").get();
        // Tab index 4 is the profile tab; its portal_edit button pushes the form over it.
        tab(main, 4).getView().findViewById(R.id.portal_edit).performClick();
        form = top(main, BindClassFragmentBound.class).getView();

        send("NOPE");
        await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        send("C3B102");
        await(() -> UserData.getUserDetailData().getNode("class_details").size() == 2);
        assertEquals(main.getString(R.string.global_submit_succeed), ShadowToast.getTextOfLatestToast());
        // No back-stack entries remain, so the form was popped after succeeding.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
