package cn.miverix.master.fragment.attendance;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.datamodel.UserData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and driving the schedule screens the way the app opens them. */
class Screens {

    /** Logs out, logs in and takes the profile (and a parent's first child) as the startup flow does. */
    static void signIn(ApiStandIn api, String account, String password) throws Exception {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        AuthenticData.clear();
        UserData.clear();
        api.login(account, password);
        UserData.userDetail();
        await(() -> UserData.getUserDetailData().get("user_detail").getString("account").equals(account));
        SessionManager.getInstance().setUser(new UserProfile(UserData.getUserDetailData()));
    }

    /** Starts a screen through FragmentLauncher, as the desktop tiles and the calendar do. */
    static FragmentHelperActivity launch(Class<?> screen, Object payload) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLauncher.startForResult(host, 0, screen, payload, 0, false);
        return started(host);
    }

    static FragmentHelperActivity started(Activity from) {
        return Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The screen on top of the activity's stack. */
    static <T extends Fragment> T top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && !fragments.get(i).isHidden()) {
                return (T) fragments.get(i);
            }
        }
        return null;
    }

    /** The first view of a type in the top screen (lists are built in code, without ids). */
    static <T extends View> T find(FragmentHelperActivity activity, Class<T> type) {
        return find(top(activity).getView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a list of the top screen to fill, then taps its row. */
    static void tapRow(FragmentHelperActivity activity, Class<? extends AbsListView> type, int row) throws Exception {
        await(() -> rows(find(activity, type)) > row);
        AbsListView list = find(activity, type);
        int position = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data rows of a list, without its headers and footers. */
    static int rows(AbsListView list) {
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        return list.getAdapter().getCount() - (list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0);
    }

    /** A text of the top screen. */
    static String text(FragmentActivity activity, int id) {
        return text(top(activity).getView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
