package cn.miverix.master.fragment.homework;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.UserData;
import cn.tormero.android.portable.data.RequestType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.list.widget.RefreshListView;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.calendar;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.openClass;
import static org.robolectric.Shadows.shadowOf;

/** Hosts homework screens as the app does and reads what they show. */
public class Screens {

    /** Loads the user's profile as StartupFlow does after login (classes, children). */
    public static void loadProfile() throws Exception {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        DataManager.getInstance().load(DataTask.create("UserData", 0, RequestType.UserDetail.getCode()));
        await(() -> UserData.getUserDetailData().size() > 0);
        SessionManager.getInstance().setUser(new UserProfile(UserData.getUserDetailData()));
    }

    /** Today's first class, opened from the calendar tab of MainActivity as the user, and one of its tiles tapped. */
    public static FragmentHelperActivity sessionTile(ApiStandIn api, String account, String password, int tile) throws Exception {
        FragmentHelperActivity activity = openClass(calendar(api, account, password), LocalDate.now());
        await(() -> text(top(activity), R.id.keyPointContent).startsWith("Reading aloud"));
        activity.findViewById(tile).performClick();
        return activity;
    }

    public static FragmentHelperActivity launch(Class<?> screen, Object payload) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLauncher.startForResult(host, 0, screen, payload, 0, true);
        return Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    public static Fragment top(FragmentHelperActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i > 0; i--) {
            if (fragments.get(i) != null && !fragments.get(i).isHidden()) {
                return fragments.get(i);
            }
        }
        return fragments.get(0);
    }

    public static String text(Fragment fragment, int id) {
        return ((android.widget.TextView) view(fragment, id)).getText().toString();
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    public static ListView list(Fragment fragment) {
        return findList((android.view.ViewGroup) fragment.getView()).getListView();
    }

    private static RefreshListView findList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            RefreshListView found = child instanceof RefreshListView ? (RefreshListView) child
                    : child instanceof android.view.ViewGroup ? findList((android.view.ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The data rows the screen's list shows. */
    public static int rows(Fragment fragment) {
        ListView list = list(fragment);
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row at the adapter position. */
    public static View row(Fragment fragment, int position) {
        ListView list = list(fragment);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Waits for the list to show the row, then taps it. */
    public static void tapRow(final Fragment fragment, int position) throws Exception {
        await(() -> rows(fragment) > position);
        ListView list = list(fragment);
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(row(fragment, position), at, 0);
    }
}
