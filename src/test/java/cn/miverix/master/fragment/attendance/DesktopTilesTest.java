package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.attendance.Screens.find;
import static cn.miverix.master.fragment.attendance.Screens.launch;
import static cn.miverix.master.fragment.attendance.Screens.rows;
import static cn.miverix.master.fragment.attendance.Screens.signIn;
import static cn.miverix.master.fragment.attendance.Screens.tapRow;
import static cn.miverix.master.fragment.attendance.Screens.text;
import static cn.miverix.master.fragment.attendance.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3 from today's classes, S1, S2 and C8, as the desktop tiles open them. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTilesTest {

    private ApiStandIn api;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
    }

    @After
    public void tearDown() {
        if (main != null) {
            MainScreen.close(main);
        }
        api.server.stop();
    }

    /** The teacher's check-in tile: today's classes, then the first class's students. */
    private FragmentHelperActivity checkIn() throws Exception {
        signIn(api, "teacher", "teach123");
        FragmentHelperActivity activity = launch(CheckInFragmentView.class, null);
        tapRow(activity, ListView.class, 0);
        assertTrue(top(activity) instanceof CheckInDesktopFragment);
        await(() -> text(activity, R.id.totalText).contains("3"));
        return activity;
    }

    @Test
    public void whatTheTeacherTakesAsAttendanceTheParentSees() throws Exception {
        FragmentHelperActivity activity = checkIn();
        assertEquals("Class 1, Grade 3", text(activity, R.id.titleText));
        tapRow(activity, GridView.class, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> text(activity, R.id.attendText).contains("1"));

        signIn(api, "parent", "parent123");
        FragmentHelperActivity attendance = launch(AttendanceDesktopFragment.class, null);
        tapRow(attendance, ListView.class, 0);
        assertTrue(top(attendance) instanceof AttendanceDetailFragment);
        await(() -> text(attendance, R.id.attendText).contains("1"));
        assertEquals("Class 1, Grade 3", text(attendance, R.id.titleText));
    }

    @Test
    public void leavingCheckInWithAStatusUnsetAsksFirst() throws Exception {
        FragmentHelperActivity activity = checkIn();
        activity.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.check_in_alert), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(top(activity) instanceof CheckInDesktopFragment);

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(top(activity) instanceof CheckInFragmentView);
    }

    @Test
    public void theParentReadsAClassesSessionsAndTheirAppraisals() throws Exception {
        signIn(api, "parent", "parent123");
        FragmentHelperActivity activity = launch(ReviewListFragmentView.class, null);
        tapRow(activity, ListView.class, 0);
        assertTrue(top(activity) instanceof ReviewDetailFragmentView);
        await(() -> text(activity, R.id.titleText).equals("Class 1, Grade 3"));
        assertTrue(text(activity, R.id.processText).startsWith("已上"));
        ListView sessions = find(activity, ListView.class);
        await(() -> rows(sessions) > 0);
        assertTrue(sessions.getAdapter().getView(sessions.getHeaderViewsCount(), null, sessions)
                .findViewById(R.id.unReviewText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTeacherSeesAndOpensBothPlansOfAGroup() throws Exception {
        main = MainScreen.start(api, "teacher", "teach123");
        ViewGroup tiles = (ViewGroup) main.get().findViewById(R.id.desktopBottomView);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(2).findViewById(R.id.iconText).performClick();
        FragmentHelperActivity activity = Screens.started(main.get());
        ListView groups = find(activity, ListView.class);
        await(() -> rows(groups) == 2 && groups.getChildCount() > groups.getHeaderViewsCount());
        ListView plans = (ListView) groups.getChildAt(groups.getHeaderViewsCount()).findViewById(R.id.listView);
        List<String> names = Arrays.asList("Unit 1: Seasons", "Unit 2: Friends");
        assertTrue(MainScreen.texts(plans).containsAll(names));
        for (int i = 0; i < 2; i++) {
            plans.performItemClick(plans.getChildAt(i), i, 0);
            String url = shadowOf(find(activity, WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.contains("/api/plan/detail.html?") && url.contains("plan_id=80" + (i + 1)));
            try (Scanner served = new Scanner(new URL(url).openStream(), "UTF-8")) {
                assertTrue(served.useDelimiter("\\A").next().contains("<h1>" + names.get(i) + "</h1>"));
            }
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
