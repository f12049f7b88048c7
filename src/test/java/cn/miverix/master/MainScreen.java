package cn.miverix.master;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        shadowOf(main.get()).receiveResult(login, 800, null);
        // back from the login screen, the window shows the first tab, then the activity resumes
        main.visible();
        await(() -> ((ViewGroup) main.get().findViewById(R.id.realtabcontent)).getChildCount() > 0);
        main.resume();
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
}
