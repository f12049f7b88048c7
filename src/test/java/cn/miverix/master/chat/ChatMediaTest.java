/*
 * Chat media and contacts scenarios run through ChatHarness. Recording is driven by touch events
 * on the talk button while the main looper's clock is advanced, so seconds pass without real
 * waiting. A picture comes from DeviceMedia through the image picker, the chat bar dials a contact
 * after a confirm dialog, and the parent's and student's contact lists are checked. Several tests
 * end by switching to the parent and checking the last-message text of the teacher's conversation.
 */
package cn.miverix.master.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.fragment.chat.ChatContactsFragmentInjected;
import cn.miverix.master.fragment.chat.InjectedChatFragment;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.fragment.home.ChatListFragmentInjector;
import cn.miverix.master.gallery.DeviceMedia;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.chat.ChatHarness.list;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.row;
import static cn.miverix.master.MainScreen.rows;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.MainScreen.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice, a picture, the call, and the students' and parents' contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * Declared after api so that api is already set when the harness is built; in the other order
     * it would get null.
     */
    private final ChatHarness app = new ChatHarness(api);

    /**
     * Down and event times are 0 and x is 10; every call passes y 10, so the finger stays on the
     * button.
     */
    private static void press(View talk, int action, float y) {
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /**
     * Advances the paused main looper's clock and runs what falls due, which is how recording time
     * passes.
     */
    private static void hold(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The idle lets the work posted by the confirmation run before the next check.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView messages(FragmentHelperActivity chat) throws Exception {
        return (ListView) top(chat, InjectedChatFragment.class).getView().findViewById(R.id.listView);
    }

    /** The parent's chat tab shows the teacher's conversation with this last message. */
    private void parentSees(String last) throws Exception {
        // Signs out the teacher and signs in as the parent on the same running app.
        app.switchTo("parent", "parent123");
        app.chatTab("Wang Fang", last);
    }

    @Test
    public void teacherHoldsTheTalkButtonAndTheParentGetsTheVoice() throws Exception {
        app.start("teacher", "teach123");
        FragmentHelperActivity chat = app.openFromClass("Class 1, Grade 3", 0);
        View talk = top(chat, InjectedChatFragment.class).getView().findViewById(R.id.talkButton);
        press(talk, MotionEvent.ACTION_DOWN, 10);
        hold(3000);
        press(talk, MotionEvent.ACTION_UP, 10);
        // A 3000 ms hold shows as 3" in the first message row.
        assertEquals("3\"", texts(row(messages(chat), 0)).get(0));
        // The parent's list shows the voice preview text in place of any content.
        parentSees("[语音]");
    }

    @Test
    public void aVoiceNeedsASecondAndSendsItselfAtSixtySecondsAfterCountingDownTheLastTen() throws Exception {
        app.start("teacher", "teach123");
        FragmentHelperActivity chat = app.openFromClass("Class 1, Grade 3", 0);
        View room = top(chat, InjectedChatFragment.class).getView();
        View talk = room.findViewById(R.id.talkButton);
        press(talk, MotionEvent.ACTION_DOWN, 10);
        hold(500);
        press(talk, MotionEvent.ACTION_UP, 10);
        // 500 ms is too short: a toast shows and no message is added.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(chat).getCount());

        press(talk, MotionEvent.ACTION_DOWN, 10);
        hold(50000);
        // At 50 s the room shows the countdown text for the last ten seconds.
        assertTrue(texts(room).contains("还可以录制10秒"));
        hold(10000);
        press(talk, MotionEvent.ACTION_UP, 10);
        // Another 10 s reaches 60 s; one message of 60" exists and the recording panel is hidden.
        assertEquals(1, messages(chat).getCount());
        assertEquals("60\"", texts(row(messages(chat), 0)).get(0));
        assertTrue(room.findViewById(R.id.recordContainer).getVisibility() != View.VISIBLE);
    }

    @Test
    public void teacherSendsAPictureFromThePhoneAndTheParentGetsIt() throws Exception {
        // Installed before the app starts, so the picker finds exactly one picture.
        DeviceMedia.install();
        DeviceMedia.add("Camera", "a.png");
        app.start("teacher", "teach123");
        FragmentHelperActivity chat = app.openFromClass("Class 1, Grade 3", 0);
        View room = top(chat, InjectedChatFragment.class).getView();
        room.findViewById(R.id.plusButton).performClick();
        room.findViewById(R.id.pluginAlbumButton).performClick();
        View picker = top(chat, ImagePickerInjectFragment.class).getView();
        GridView grid = (GridView) picker.findViewById(R.id.imageGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicks the tick in a view the adapter builds for position 0, not in a laid-out child of
        // the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pick_album_pic_tick).performClick();
        picker.findViewById(R.id.bar_right).performClick();
        // Sending the picked picture needs a confirmation.
        confirm();
        assertEquals(View.VISIBLE, row(messages(chat), 0).findViewById(R.id.pictureImage).getVisibility());
        parentSees("[图片]");
    }

    @Test
    public void theCallActionDialsTheContactsNumberAndIsHiddenWithoutOne() throws Exception {
        app.start("teacher", "teach123");
        FragmentHelperActivity chat = app.openFromClass("Class 1, Grade 3", 0);
        top(chat, InjectedChatFragment.class).getView().findViewById(R.id.bar_right).performClick();
        confirm();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Member 0 of the class has a number, dialed after the confirm dialog.
        assertEquals("tel:13800000002", call.getDataString());

        chat.finish();
        // Clears the latest dialog, so the null check below reflects only the second chat.
        ShadowAlertDialog.reset();
        FragmentHelperActivity student = app.openFromClass("Class 1, Grade 3", 1);
        top(student, InjectedChatFragment.class).getView().findViewById(R.id.bar_right).performClick();
        // Member 1 has no number, so the call action opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        app.switchTo("parent", "parent123");
        app.chatTab();
        app.main.findViewById(R.id.bar_right).performClick();
        top(app.main, ChatContactsFragmentInjected.class);
        ListView contacts = list(app.main, ChatContactsFragmentInjected.class);
        await(() -> rows(contacts) == 2);
        assertEquals("Li Ming", texts(row(contacts, 1)).get(0));
        // The parent sees two contacts; Li Ming, in row 1, has no number and so no call button.
        assertEquals(View.GONE, row(contacts, 1).findViewById(R.id.callButton).getVisibility());
    }

    @Test
    public void aStudentSeesTheirTeacherAndParentsAndChatsOrCallsFromTheRow() throws Exception {
        app.start("student", "study123");
        app.chatTab();
        app.main.findViewById(R.id.bar_right).performClick();
        top(app.main, ChatContactsFragmentInjected.class);
        ListView contacts = list(app.main, ChatContactsFragmentInjected.class);
        // The student sees three contacts: the teacher first, then parents.
        await(() -> rows(contacts) == 3);
        assertEquals("Wang Fang", texts(row(contacts, 0)).get(0));
        assertEquals("Li Hua", texts(row(contacts, 1)).get(0));
        row(contacts, 1).findViewById(R.id.callButton).performClick();
        // Checked right after the click, with no dialog: the row's call button dials directly.
        assertEquals("tel:13800000002", shadowOf(app.main).getNextStartedActivity().getDataString());
        row(contacts, 0).findViewById(R.id.chatButton).performClick();
        FragmentHelperActivity chat = started(app.main);
        assertTrue(texts(top(chat, InjectedChatFragment.class).getView()).contains("Wang Fang"));
        ChatHarness.send(chat, "May I ask about homework?");
        // The sent text becomes the first message row.
        assertEquals("May I ask about homework?", texts(row(messages(chat), 0)).get(0));
    }
}
