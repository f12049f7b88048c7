package cn.miverix.master.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.event.PageNumber;
import cn.miverix.master.fragment.chat.ContactsFragmentInjected;
import cn.miverix.master.fragment.chat.ContactsHomeFragmentInjected;
import cn.miverix.master.fragment.chat.InjectedChatFragment;
import cn.miverix.master.fragment.home.ChatListFragmentInjector;
import cn.miverix.master.ui.contacts.ContactGroupItemView;
import cn.miverix.master.widget.MainTabItemView;

import stubs.server.ChatApi;

import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.row;
import static cn.miverix.master.MainScreen.rows;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.MainScreen.views;
import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from MainActivity against the API stand-in, signing in and out as the seed's users. */
class ChatHarness {

    /**
     * A no-op callback. Chat logins here are not awaited for a result.
     */
    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    private final ApiStandIn api;
    MainActivity main;
    private ActivityController<MainActivity> controller;

    ChatHarness(ApiStandIn api) {
        this.api = api;
    }

    /** Starts the app and signs in where it asks to (result 800 of the login screen). */
    MainActivity start(String account, String password) throws Exception {
        controller = MainScreen.start(api, account, password);
        main = controller.get();
        return main;
    }

    /** Closes the app (MainActivity's end lets ChatNotifier go; the process's end, AppBootstrap) and the stand-in. */
    void stop() {
    }

    /** Starts the app and signs up in its login screen as a new student of a class, as LoginActivity's sign-up does. */
    void startAsNewStudent(String classCode, String account, String name) throws Exception {
        controller = MainScreen.launch();
        main = controller.get();
        // The login request MainActivity made at launch; the sign-up answers it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        // The looper is idled after each click so the sign-up form, then its student variant, is
        // shown before the next click.
        for (int button : new int[] {R.id.registerButton, R.id.signupTypeStudent}) {
            login.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.classCodeText)).setText(classCode);
        ((EditText) login.findViewById(R.id.usernameText)).setText(account);
        ((EditText) login.findViewById(R.id.passwordText)).setText("pw");
        ((EditText) login.findViewById(R.id.studentnametext)).setText(name);
        login.findViewById(R.id.signupButton).performClick();
        // The screen finishes once the sign-up reply has set its result. Only then is the result
        // handed back to MainActivity.
        await(login::isFinishing);
        MainScreen.back(controller, request);
        MainScreen.running(controller);
    }

    /** Logs out as the profile tab does and signs in as someone else. */
    void switchTo(String account, String password) throws Exception {
        // Logging out and signing in again use the same controller, so MainActivity is not
        // relaunched.
        main.logout();
        MainScreen.answerLogin(controller, api, account, password);
        MainScreen.running(controller);
    }

    /** A text from another user's phone: written as theirs, then delivered by the chat service to this phone's user (if signed in). */
    void fromPhoneOf(String userId, String to, boolean group, String text) {
        // Signs the chat service in as the sender. The hash is built from user_id alone, the same
        // way the server's chat API builds it.
        EMChatManager.getInstance().login(userId, ChatApi.hash(Collections.singletonMap("user_id", (Object) userId)), NO_CALLBACK);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // With group set, "to" is a group id (for example "7501"), otherwise a user id.
        message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setReceipt(to);
        message.addBody(new TextMessageBody(text));
        // Once the app has started, the service goes back to this phone's user so the delivery
        // reaches it. Before start the sender stays signed in, and the app's own sign-in replaces
        // it.
        if (main != null) {
            EMChatManager.getInstance().login(SessionManager.getInstance().getAccount().userId,
                    SessionManager.getInstance().getAccount().hash, NO_CALLBACK);
        }
        EMChatManager.getInstance().deliver(message);
        // Idles so receive listeners posted to the main looper run before the caller checks badges
        // or lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The unread badge on a tab, or "" when hidden. */
    String badge(int tab) {
        // The tab index counts MainTabItemView instances in view order.
        TextView badge = (TextView) views(main.getWindow().getDecorView(), MainTabItemView.class).get(tab).findViewById(R.id.flagText);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The chat tab (tab 3), once its first conversation shows the given name and last message, if given. */
    ListView chatTab(String... first) throws Exception {
        // Switches tabs through the bus event rather than a tap on the tab view.
        BusHolder.bus.post(new PageNumber(3));
        ListView list = list(main, ChatListFragmentInjector.class);
        // With no names given, this returns as soon as the list is found. Otherwise it waits until
        // the first row's first two texts are the name and the last message. && binds tighter than
        // ||.
        await(() -> first.length == 0 || rows(list) > 0 && texts(row(list, 0)).subList(0, 2).equals(Arrays.asList(first)));
        return list;
    }

    /** Teacher: chat tab, contacts, a class, one of its members: the chat with them. */
    FragmentHelperActivity openFromClass(String className, int member) throws Exception {
        chatTab();
        main.findViewById(R.id.bar_right).performClick();
        View home = top(main, ContactsHomeFragmentInjected.class).getView();
        // Every group whose texts contain the name is clicked, so the name must match a single
        // group.
        for (ContactGroupItemView group : views(home, ContactGroupItemView.class)) {
            if (texts(group).contains(className)) {
                group.performClick();
            }
        }
        FragmentHelperActivity contacts = started(main);
        tapRow(list(contacts, ContactsFragmentInjected.class), member);
        return started(contacts);
    }

    static void send(FragmentHelperActivity chat, String text) throws Exception {
        View view = top(chat, InjectedChatFragment.class).getView();
        ((EditText) view.findViewById(R.id.inputText)).setText(text);
        view.findViewById(R.id.commitButton).performClick();
    }

    /** The list of a screen of the host, once the screen has its view (another may be pushed over it). */
    static ListView list(FragmentActivity host, Class<? extends Fragment> type) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Fragment[] screen = new Fragment[1];
        await(() -> {
            for (Fragment each : host.getSupportFragmentManager().getFragments()) {
                // The last fragment of the type that has a view wins, so a later one takes over
                // from an earlier one.
                screen[0] = type.isInstance(each) && each.getView() != null ? each : screen[0];
            }
            return screen[0] != null;
        });
        return find(screen[0].getView(), ListView.class);
    }
}
