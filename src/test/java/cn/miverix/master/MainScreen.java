package cn.miverix.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.AppBootstrap;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.biz.UpgradeMan;
import cn.miverix.master.datamodel.AuthenticData;
import cn.tormero.android.portable.data.RequestType;

import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity started as the app starts, through its startup flow, its tabs and tiles, the screens
 * they start in FragmentHelperActivity, and what those screens show.
 */
public class MainScreen {

    /** The MainActivity started last, and the screen hosts started from the app since. */
    private static ActivityController<MainActivity> main;
    /**
     * Filled by started(); close() destroys these before the main activity.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The device activations answered since the last launch (MainActivity's resume sends one). */
    private static int activations;
    private static RequestListener activationListener;

    /** Starts MainActivity; with nobody logged in, its startup flow first asks LoginActivity (800). */
    public static ActivityController<MainActivity> launch() {
        // DataManager is a singleton, so the listener is added once for all launches; a second one
        // would count each activation twice.
        if (activationListener == null) {
            activationListener = new RequestListener() {
                @Override
                public void onFinish(DataTask task) {
                    // Counts every finished activation request, whatever its answer.
                    activations += task.dataId == RequestType.UserActivate.getCode() ? 1 : 0;
                }
            };
            DataManager.getInstance().addListener(activationListener, "UserData");
        }
        // Reset on each launch so that answerLogin waits for this activity's own activation.
        activations = 0;
        // postCreate(null) gives no saved state, as on a cold start.
        main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        return main;
    }

    /** Logs in as the login screen does, which then answers the startup flow with 800 and MainActivity resumes. */
    public static void answerLogin(ActivityController<MainActivity> main, ApiStandIn api, String account, String password) throws Exception {
        // The result is later delivered against this same intent.
        Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // the activation sent before the login is answered first (refused: nobody is logged in), not
        // after the start has reached RUNNING, where a refusal shows the "login expired" dialog
        await(() -> activations > 0);
        // Paused as the login screen covers it.
        main.pause();
        api.login(account, password);
        back(main, login);
    }

    /** The login screen has answered 800: back from it, the window shows the first tab, then the activity resumes. */
    public static void back(ActivityController<MainActivity> main, Intent login) throws Exception {
        // 800 is the login screen's success code, sent with no data.
        shadowOf(main.get()).receiveResult(login, 800, null);
        // The window must be attached before the first tab's screen can be laid out into
        // realtabcontent.
        main.visible();
        await(() -> ((ViewGroup) main.get().findViewById(R.id.realtabcontent)).getChildCount() > 0);
        // Resumed only after the tab shows, matching the order on a device.
        main.resume();
    }

    /** Starts MainActivity (ending the one before, signed out), signed in through its login request, and runs it until its tabs show. */
    public static ActivityController<MainActivity> start(ApiStandIn api, String account, String password) throws Exception {
        if (main != null) {
            // Ending the previous MainActivity stops its listeners from hearing this login, and
            // clearing AuthenticData signs the old account out.
            close();
            AuthenticData.clear();
        }
        main = launch();
        answerLogin(main, api, account, password);
        running(main);
        return main;
    }

    /** Ends the app's activities; the app's singletons they joined stop hearing for them, as when its process ends. */
    public static void close() {
        for (ActivityController<?> activity : opened) {
            activity.destroy();
        }
        opened.clear();
        if (main != null) {
            main.destroy();
        }
        main = null;
        // These singletons joined DataManager while the activity ran; removing them keeps a closed
        // app from reacting to the next test's answers.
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
        // Skipped when back() has already made the window visible.
        if (!main.get().getWindow().getDecorView().isAttachedToWindow()) {
            main.visible();
        }
        // Lets the desktop lay out before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Switches to a tab and returns its screen. */
    public static <T extends Fragment> T tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked: a wrong T only fails where the caller uses the result.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The desktop's tiles, in the order MainActivity lays them out. */
    public static List<View> tiles(MainActivity main) {
        List<View> tiles = new ArrayList<>();
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.desktopBottomView);
        // Rows of the bottom view first, then the tiles in each row, so index 5 in rows of 4 is
        // the second tile of row two.
        for (int r = 0; r < rows.getChildCount(); r++) {
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
                tiles.add(((ViewGroup) rows.getChildAt(r)).getChildAt(i));
            }
        }
        return tiles;
    }

    /** Taps a tile of the desktop tab and returns the screen host it starts. */
    public static FragmentHelperActivity tile(MainActivity main, int index) {
        tab(main, 0);
        tiles(main).get(index).findViewById(R.id.iconText).performClick();
        return started(main);
    }

    /** The screen host (FragmentHelperActivity) that an activity asked to start, as FragmentLauncher asks. */
    public static FragmentHelperActivity started(Activity from) {
        // Throws if the activity asked to start nothing.
        ActivityController<FragmentHelperActivity> host = Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent);
        // Recorded before setup so close() destroys it even if setup fails.
        opened.add(host);
        host.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return host.get();
    }

    /** The screen on top of a screen host (a pushed one, or else the shown tab), once it is of the given type and has a view. */
    public static <T extends Fragment> T top(FragmentActivity host, Class<T> type) throws Exception {
        // A pushed screen appears only after its transaction runs, so its type is awaited, not
        // assumed.
        await(() -> type.isInstance(top(host)) && top(host).getView() != null);
        return type.cast(top(host));
    }

    /** The screen on top of a screen host, as it is now. */
    public static Fragment top(FragmentActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        // Searched from the end, so the last added fragment still shown counts as the top; null
        // entries are skipped.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != null && all.get(i).isAdded() && !all.get(i).isHidden()) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The first view of a type in a view's tree (lists are built in code, without ids), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = views(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of a type in a view's tree, in order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth first, a parent before its children, which is the order the tree lays them out.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The data rows of a list, without its headers and footers. */
    public static int rows(AbsListView list) {
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        // Only ListView has headers and footers: an adapter count of 7 with 1 header and 1 footer
        // gives 5 rows.
        return list.getAdapter().getCount() - (list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0);
    }

    /** The row at a data position of a list. */
    public static View row(AbsListView list, int position) {
        // Data position 0 under two headers is adapter position 2.
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // A fresh row view from the adapter, not necessarily the one on screen.
        return list.getAdapter().getView(at, null, list);
    }

    /** Waits for a list to show the row, then taps it. */
    public static void tapRow(AbsListView list, int position) throws Exception {
        await(() -> rows(list) > position);
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // Passes 0 as the row id.
        list.performItemClick(row(list, position), at, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a screen (or a row) shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // A hidden or gone view adds nothing, and neither do its children, even visible ones.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out.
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
