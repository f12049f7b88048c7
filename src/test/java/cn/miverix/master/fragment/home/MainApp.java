package cn.miverix.master.fragment.home;

import android.content.Intent;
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

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.LoginActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.biz.UpgradeMan;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity started as on a device, signed in through the login request it makes (800), and
 * run until the startup flow is RUNNING and the tabs show.
 */
class MainApp {

    final ApiStandIn api;
    final MainActivity main;
    private final ActivityController<MainActivity> controller;

    MainApp(String account, String password) throws Exception {
        api = new ApiStandIn();
        controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        main = controller.get();
        api.login(account, password);
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), 800, null);
        await(() -> StartupFlow.getInstance().getStateMachine().getState() == StartupFlow.StartupState.RUNNING);
        controller.visible();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the login request, answered above
        }
    }

    /** Ends the app as Android does (its services leave the bus), and the stand-in. */
    void close() {
        controller.pause().stop().destroy();
        api.server.stop();
        UpgradeMan.getInstance().reset();
    }

    /** The screen host the app started last (FragmentLauncher), created as Android would. */
    FragmentHelperActivity started() {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FragmentHelperActivity.class, intent).setup().get();
    }

    /** Opens tab index and returns its fragment once it has a view. */
    <T extends Fragment> T tab(int index, Class<T> type) throws Exception {
        // Robolectric's TabHost keeps the indicators to itself, so the tab is chosen as its click does
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        return top(type);
    }

    /** The screen on top (a pushed one, or else the shown tab), once it is of the given type and has a view. */
    <T extends Fragment> T top(Class<T> type) throws Exception {
        return top(main, type);
    }

    /** The screen on top of a screen host, once it is of the given type and has a view. */
    static <T extends Fragment> T top(FragmentActivity host, Class<T> type) throws Exception {
        await(() -> type.isInstance(topOf(host)) && topOf(host).getView() != null);
        return type.cast(topOf(host));
    }

    /** The texts a screen (or a row) shows, in order. */
    static List<String> texts(View root) {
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

    private static Fragment topOf(FragmentActivity host) {
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != null && all.get(i).isAdded() && !all.get(i).isHidden()) {
                return all.get(i);
            }
        }
        return null;
    }
}
