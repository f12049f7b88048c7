/*
 * Chat tests through ChatHarness, switching among seeded accounts on one running app so a message
 * is seen from both sides. They cover direct messages with unread marks, a group message written
 * from another phone by fromPhoneOf, the group's member list, the teachers' contacts, the tab
 * badge that counts conversations, and a student who has just signed up.
 */
package cn.miverix.master.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.chat.ContactsFragmentInjected;
import cn.miverix.master.fragment.chat.ContactsHomeFragmentInjected;
import cn.miverix.master.fragment.chat.InjectableChatGroupUsersFragment;
import cn.miverix.master.fragment.chat.InjectedChatFragment;
import cn.miverix.master.fragment.home.ChatListFragmentInjector;
import cn.miverix.master.ui.contacts.ContactGroupItemView;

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
import static org.junit.Assert.assertTrue;

/** The chat tab's conversations, text with a person or a group, its members, the teachers' contacts, the badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private final ChatHarness app = new ChatHarness(api);

    /**
     * "" means the unread mark is hidden.
     */
    static String unread(ListView conversations, int position) {
        TextView unread = (TextView) row(conversations, position).findViewById(R.id.unreadText);
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "";
    }

    @Test
    public void teacherWritesToAParentWhoSeesItUnreadOpensItAndAnswers() throws Exception {
        app.start("teacher", "teach123");
        FragmentHelperActivity chat = app.openFromClass("Class 1, Grade 3", 0);
        // Member 0 of Class 1 is Li Hua, whose name the chat shows.
        assertTrue(texts(top(chat, InjectedChatFragment.class).getView()).contains("Li Hua"));
        ChatHarness.send(chat, "Ming did well today");

        app.switchTo("parent", "parent123");
        ListView conversations = app.chatTab("Wang Fang", "Ming did well today");
        // One unread message; opening the row clears the mark before the chat is checked.
        assertEquals("1", unread(conversations, 0));
        tapRow(conversations, 0);
        assertEquals("", unread(conversations, 0));
        FragmentHelperActivity answer = started(app.main);
        assertTrue(texts(top(answer, InjectedChatFragment.class).getView()).contains("Ming did well today"));
        ChatHarness.send(answer, "Thank you");
        ListView messages = (ListView) top(answer, InjectedChatFragment.class).getView().findViewById(R.id.listView);
        // The teacher's message lays out left to right, the parent's own reply right to left.
        assertEquals(Arrays.asList(View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_RTL),
                Arrays.asList(row(messages, 0).getLayoutDirection(), row(messages, 1).getLayoutDirection()));

        app.switchTo("teacher", "teach123");
        // The reply leaves one unread message on the teacher's side.
        assertEquals("1", unread(app.chatTab("Li Hua", "Thank you"), 0));
    }

    @Test
    public void aGroupMessageReachesTheOtherMembersWhoSeeWhoWroteAndTheMembers() throws Exception {
        // Sent before the app starts: main is null, so fromPhoneOf delivers without signing a user
        // back in, and the teacher finds it on sign-in.
        app.fromPhoneOf("1501", "7501", true, "Meeting at three");
        app.start("teacher", "teach123");
        ListView conversations = app.chatTab("Grade 3 teachers", "Meeting at three");
        tapRow(conversations, 0);
        FragmentHelperActivity chat = started(app.main);
        View room = top(chat, InjectedChatFragment.class).getView();
        ListView messages = (ListView) room.findViewById(R.id.listView);
        await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        // The group row shows the writer's name with the text.
        assertTrue(texts(row(messages, 0)).containsAll(Arrays.asList("Zhao Lei", "Meeting at three")));
        ChatHarness.send(chat, "I will be there");

        room.findViewById(R.id.bar_right).performClick();
        FragmentHelperActivity members = started(chat);
        ListView users = list(members, InjectableChatGroupUsersFragment.class);
        // The group has two members; Zhao Lei is row 1.
        await(() -> users != null && rows(users) == 2);
        assertEquals("Zhao Lei", texts(row(users, 1)).get(0));

        app.switchTo("teacher2", "teach456");
        // Another member of the group sees the teacher's reply as the last message.
        app.chatTab("Grade 3 teachers", "I will be there");
    }

    @Test
    public void teachersBrowseTheirGroupsAndClassesAndChatWithAMember() throws Exception {
        app.start("teacher", "teach123");
        app.chatTab();
        app.main.findViewById(R.id.bar_right).performClick();
        View home = top(app.main, ContactsHomeFragmentInjected.class).getView();
        // The contacts home lists the teachers' group and both classes.
        assertTrue(texts(home).containsAll(Arrays.asList("Grade 3 teachers", "Class 1, Grade 3", "Class 2, Grade 3")));
        views(home, ContactGroupItemView.class).get(0).performClick();
        FragmentHelperActivity contacts = started(app.main);
        top(contacts, ContactsFragmentInjected.class);
        ListView members = list(contacts, ContactsFragmentInjected.class);
        await(() -> rows(members) > 0);
        // The first group's first member is Zhao Lei.
        assertEquals("Zhao Lei", texts(row(members, 0)).get(0));
        tapRow(members, 0);
        assertTrue(texts(top(started(contacts), InjectedChatFragment.class).getView()).contains("Zhao Lei"));
    }

    @Test
    public void unreadCountsPerConversationAndTheBadgeCountingConversations() throws Exception {
        app.start("parent", "parent123");
        app.fromPhoneOf("1001", "1002", false, "Reminder one");
        app.fromPhoneOf("1001", "1002", false, "Reminder two");
        // Two messages from 1001 form one conversation, so the badge reads "1"; one from 1003
        // makes it "2".
        await(() -> app.badge(3).equals("1"));
        app.fromPhoneOf("1003", "1002", false, "Pick me up");
        await(() -> app.badge(3).equals("2"));

        ListView conversations = app.chatTab("Li Ming", "Pick me up");
        assertEquals("1", unread(conversations, 0));
        // Row 0 is the newest conversation with one unread; row 1 holds the two reminders.
        assertEquals("2", unread(conversations, 1));
        tapRow(conversations, 1);
        // Opening row 1 drops the badge to one conversation.
        assertEquals("1", app.badge(3));
    }

    @Test
    public void aStudentWhoSignsUpInTheAppGetsAndAnswersTheirTeachersMessage() throws Exception {
        app.startAsNewStudent("C3A101", "ming2", "Zhang Ming");
        // The new student's id, read from the session, is the recipient.
        app.fromPhoneOf("1001", SessionManager.getInstance().getUserId(), false, "Welcome");
        tapRow(app.chatTab("Wang Fang", "Welcome"), 0);
        ChatHarness.send(started(app.main), "Hello");

        app.switchTo("teacher", "teach123");
        // The teacher sees the reply under the student's registered name.
        app.chatTab("Zhang Ming", "Hello");
    }
}
