package cn.miverix.master.chat;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.overtake.data.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.AppBootstrap;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.biz.UpgradeMan;
import cn.miverix.master.event.PageNumber;
import cn.miverix.master.fragment.chat.ContactsFragmentInjected;
import cn.miverix.master.fragment.chat.ContactsHomeFragmentInjected;
import cn.miverix.master.fragment.chat.InjectedChatFragment;
import cn.miverix.master.fragment.home.ChatListFragmentInjector;
import cn.miverix.master.ui.contacts.ContactGroupItemView;
import cn.miverix.master.widget.MainTabItemView;

import stubs.server.ChatApi;

import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from MainActivity against the API stand-in, signing in and out as the seed's users. */
class ChatHarness {

    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    final ApiStandIn api = new ApiStandIn();
    MainActivity main;
    private ActivityController<MainActivity> controller;

    ChatHarness() throws Exception {
    }

    /** Starts the app and signs in where it asks to (result 800 of the login screen). */
    MainActivity start(String account, String password) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        main = controller.get();
        signIn(account, password);
        controller.visible();
        return main;
    }

    /** Closes the app (MainActivity's end lets ChatNotifier go; the process's end, AppBootstrap) and the stand-in. */
    void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DataManager.getInstance().removeListener(AppBootstrap.getInstance());
        UpgradeMan.getInstance().reset();
        api.server.stop();
    }

    /** Starts the app and signs up in its login screen as a new student of a class, as LoginActivity's sign-up does. */
    void startAsNewStudent(String classCode, String account, String name) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        main = controller.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
        for (int button : new int[] {R.id.registerButton, R.id.signupTypeStudent}) {
            login.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.classCodeText)).setText(classCode);
        ((EditText) login.findViewById(R.id.usernameText)).setText(account);
        ((EditText) login.findViewById(R.id.passwordText)).setText("pw");
        ((EditText) login.findViewById(R.id.studentnametext)).setText(name);
        login.findViewById(R.id.signupButton).performClick();
        await(login::isFinishing);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 800, null);
        await(() -> StartupFlow.getInstance().getStateMachine().getState() == StartupFlow.StartupState.RUNNING);
        controller.visible();
    }

    void signIn(String account, String password) throws Exception {
        api.login(account, password);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 800, null);
        await(() -> StartupFlow.getInstance().getStateMachine().getState() == StartupFlow.StartupState.RUNNING);
    }

    /** Logs out as the profile tab does and signs in as someone else. */
    void switchTo(String account, String password) throws Exception {
        main.logout();
        signIn(account, password);
    }

    /** A text from another user's phone: written as theirs, then delivered by the chat service to this phone's user (if signed in). */
    void fromPhoneOf(String userId, String to, boolean group, String text) {
        EMChatManager.getInstance().login(userId, ChatApi.hash(Collections.singletonMap("user_id", (Object) userId)), NO_CALLBACK);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setReceipt(to);
        message.addBody(new TextMessageBody(text));
        if (main != null) {
            EMChatManager.getInstance().login(SessionManager.getInstance().getAccount().userId,
                    SessionManager.getInstance().getAccount().hash, NO_CALLBACK);
        }
        EMChatManager.getInstance().deliver(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The unread badge on a tab, or "" when hidden. */
    String badge(int tab) {
        TextView badge = (TextView) views(main.getWindow().getDecorView(), MainTabItemView.class).get(tab).findViewById(R.id.flagText);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The chat tab (tab 3), once its first conversation shows the given name and last message, if given. */
    ListView chatTab(String... first) throws Exception {
        BusHolder.bus.post(new PageNumber(3));
        await(() -> list(main, ChatListFragmentInjector.class) != null);
        ListView list = list(main, ChatListFragmentInjector.class);
        await(() -> first.length == 0 || rows(list) > 0 && texts(row(list, 0)).subList(0, 2).equals(Arrays.asList(first)));
        return list;
    }

    /** Teacher: chat tab, contacts, a class, one of its members: the chat with them. */
    FragmentHelperActivity openFromClass(String className, int member) throws Exception {
        chatTab();
        list(main, ChatListFragmentInjector.class).getRootView().findViewById(R.id.bar_right).performClick();
        View home = top(main, ContactsHomeFragmentInjected.class).getView();
        for (ContactGroupItemView group : views(home, ContactGroupItemView.class)) {
            if (texts(group).contains(className)) {
                group.performClick();
            }
        }
        FragmentHelperActivity contacts = follow(main);
        top(contacts, ContactsFragmentInjected.class);
        ListView members = list(contacts, ContactsFragmentInjected.class);
        await(() -> rows(members) > member);
        click(members, member);
        return follow(contacts);
    }

    static void send(FragmentHelperActivity chat, String text) throws Exception {
        View view = top(chat, InjectedChatFragment.class).getView();
        ((EditText) view.findViewById(R.id.inputText)).setText(text);
        view.findViewById(R.id.commitButton).performClick();
    }

    /** The screen started for a result from an activity, in the FragmentHelperActivity that hosts it. */
    static FragmentHelperActivity follow(Activity from) {
        return Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().visible().get();
    }

    static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) throws Exception {
        await(() -> topOf(activity, type) != null);
        return topOf(activity, type);
    }

    private static <T extends Fragment> T topOf(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) {
                return type.isInstance(f) ? type.cast(f) : null;
            }
        }
        return null;
    }

    static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment f = null;
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            f = type.isInstance(each) && each.getView() != null ? each : f;
        }
        return f == null || views(f.getView(), ListView.class).isEmpty() ? null : views(f.getView(), ListView.class).get(0);
    }

    /** The data rows a list shows (without its headers and footers). */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row the list shows at a data position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), list.getHeaderViewsCount() + position, 0);
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
