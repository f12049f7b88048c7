package cn.miverix.master;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.AppBootstrap;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.biz.UpgradeMan;

import com.overtake.data.DataManager;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity started as the app starts, through its startup flow, and its tabs. */
public class MainScreen {

    /** Starts MainActivity; with nobody logged in, its startup flow first asks LoginActivity (800). */
    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
    }

    /** Logs in as the login screen does, which then answers the startup flow with 800 and MainActivity resumes. */
    public static void answerLogin(ActivityController<MainActivity> main, ApiStandIn api, String account, String password) throws Exception {
        Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        main.pause();
        api.login(account, password);
        back(main, login);
    }

    /** The login screen has answered 800: back from it, the window shows the first tab, then the activity resumes. */
    public static void back(ActivityController<MainActivity> main, Intent login) throws Exception {
        shadowOf(main.get()).receiveResult(login, 800, null);
        main.visible();
        await(() -> ((ViewGroup) main.get().findViewById(R.id.realtabcontent)).getChildCount() > 0);
        main.resume();
    }

    /** Starts MainActivity, signed in through its login request, and runs it until its tabs show. */
    public static ActivityController<MainActivity> start(ApiStandIn api, String account, String password) throws Exception {
        ActivityController<MainActivity> main = launch();
        answerLogin(main, api, account, password);
        running(main);
        return main;
    }

    /** Ends MainActivity; the app's singletons it joined stop hearing for it, as when its process ends. */
    public static void close(ActivityController<MainActivity> main) {
        main.destroy();
        DataManager.getInstance().removeListener(AppBootstrap.getInstance());
        DataManager.getInstance().removeListener(StartupFlow.getInstance());
        UpgradeMan.getInstance().reset();
    }

    public static StartupFlow.StartupState state() {
        return (StartupFlow.StartupState) StartupFlow.getInstance().getStateMachine().getState();
    }

    /** Waits until the startup flow runs; the window shown, its tab host shows the desktop. */
    public static MainActivity running(ActivityController<MainActivity> main) throws Exception {
        await(() -> state() == StartupFlow.StartupState.RUNNING);
        if (!main.get().getWindow().getDecorView().isAttachedToWindow()) {
            main.visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Switches to a tab and returns its screen. */
    public static <T extends Fragment> T tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The screen on top of a screen host (a pushed one, or else the shown tab), once it is of the given type and has a view. */
    public static <T extends Fragment> T top(FragmentActivity host, Class<T> type) throws Exception {
        await(() -> type.isInstance(topOf(host)) && topOf(host).getView() != null);
        return type.cast(topOf(host));
    }

    private static Fragment topOf(FragmentActivity host) {
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != null && all.get(i).isAdded() && !all.get(i).isHidden()) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The texts a screen (or a row) shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
