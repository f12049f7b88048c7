/*
 * Exercises the teacher's and parent's desktop tiles, opened by index with MainScreen.tile from a
 * signed-in MainActivity, and follows what one role records to what the other reads. The checkIn
 * helper takes the teacher from the check-in tile through today's first class to a loaded roster,
 * and two tests start from it. Lists are driven through find and tapRow, dialogs through
 * ShadowAlertDialog, and waits through await polling view text. Plan pages are checked twice: by
 * the URL the WebView loaded, and by fetching that URL and reading the HTML it serves.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.row;
import static cn.miverix.master.MainScreen.rows;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.tile;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A session from today's classes and the screens the desktop tiles open. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTilesTest {

    /**
     * The parent in the first test sees the teacher's check-in because both sign in against this
     * same rule within one test method.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** The teacher's check-in tile: today's classes, then the first class's students. */
    private FragmentHelperActivity checkIn() throws Exception {
        // Tile 5 on the teacher's desktop lists today's classes, and tapping row 0 opens that
        // class's check-in grid.
        FragmentHelperActivity activity = tile(start(api, "teacher", "teach123").get(), 5);
        tapRow(find(top(activity).getView(), ListView.class), 0);
        View checkIn = top(activity, CheckInDesktopFragment.class).getView();
        // Returns only once the total text contains 3, the roster count these tests expect, so
        // callers tap a loaded grid rather than an empty one.
        await(() -> text(checkIn, R.id.totalText).contains("3"));
        return activity;
    }

    @Test
    public void whatTheTeacherTakesAsAttendanceTheParentSees() throws Exception {
        // The first grid cell is a student; choosing item 0 in the status dialog raises the
        // attended count to 1.
        View checkIn = top(checkIn()).getView();
        assertEquals("Class 1, Grade 3", text(checkIn, R.id.titleText));
        tapRow(find(checkIn, GridView.class), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> text(checkIn, R.id.attendText).contains("1"));

        // Parent tile 3 opens attendance, and its first row's detail shows the same class with the
        // attended count the teacher just set.
        FragmentHelperActivity attendance = tile(start(api, "parent", "parent123").get(), 3);
        tapRow(find(top(attendance).getView(), ListView.class), 0);
        View detail = top(attendance, AttendanceDetailFragment.class).getView();
        await(() -> text(detail, R.id.attendText).contains("1"));
        assertEquals("Class 1, Grade 3", text(detail, R.id.titleText));
    }

    @Test
    public void leavingCheckInWithAStatusUnsetAsksFirst() throws Exception {
        FragmentHelperActivity activity = checkIn();
        // No status has been set since the roster loaded, so back shows the check_in_alert dialog
        // instead of leaving.
        activity.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.check_in_alert), shadowOf(alert).getMessage().toString());
        // The negative button cancels, and the check-in screen stays on top.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(top(activity) instanceof CheckInDesktopFragment);

        // A second back press followed by the positive button leaves, returning to the
        // CheckInFragmentView the tile opened first.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(top(activity) instanceof CheckInFragmentView);
    }

    @Test
    public void theParentReadsAClassesSessionsAndTheirAppraisals() throws Exception {
        // Parent tile 4 lists classes for review; the detail is read only after its title has
        // loaded.
        FragmentHelperActivity activity = tile(start(api, "parent", "parent123").get(), 4);
        tapRow(find(top(activity).getView(), ListView.class), 0);
        View detail = top(activity, ReviewDetailFragmentView.class).getView();
        await(() -> text(detail, R.id.titleText).equals("Class 1, Grade 3"));
        assertTrue(text(detail, R.id.processText).startsWith("已上"));
        ListView sessions = find(detail, ListView.class);
        await(() -> rows(sessions) > 0);
        // Row 0 of the sessions shows its unReviewText, since no appraisal is written in this
        // test.
        assertEquals(View.VISIBLE, row(sessions, 0).findViewById(R.id.unReviewText).getVisibility());
    }

    @Test
    public void theTeacherSeesAndOpensBothPlansOfAGroup() throws Exception {
        // Tile 2 on the teacher's desktop lists plan groups.
        FragmentHelperActivity activity = tile(start(api, "teacher", "teach123").get(), 2);
        ListView groups = find(top(activity).getView(), ListView.class);
        // Waits for two group rows and for at least one laid-out row past the header views,
        // because getChildAt below reads laid-out children, not adapter items.
        await(() -> rows(groups) == 2 && groups.getChildCount() > groups.getHeaderViewsCount());
        // The first row past the headers holds its own nested ListView of plans.
        ListView plans = (ListView) groups.getChildAt(groups.getHeaderViewsCount()).findViewById(R.id.listView);
        List<String> names = Arrays.asList("Unit 1: Seasons", "Unit 2: Friends");
        assertTrue(MainScreen.texts(plans).containsAll(names));
        for (int i = 0; i < 2; i++) {
            // Plan i opens a web page whose URL carries plan_id 80 followed by i + 1, so 801 for
            // the first plan and 802 for the second.
            plans.performItemClick(plans.getChildAt(i), i, 0);
            String url = shadowOf(find(top(activity).getView(), WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.contains("/api/plan/detail.html?") && url.contains("plan_id=80" + (i + 1)));
            // The URL is fetched and read whole, because the \A delimiter matches only at input
            // start and next therefore returns everything; the served page must title the plan by
            // its name.
            try (Scanner served = new Scanner(new URL(url).openStream(), "UTF-8")) {
                assertTrue(served.useDelimiter("\\A").next().contains("<h1>" + names.get(i) + "</h1>"));
            }
            // Back plus an idle main looper return to the group list before the next pass taps
            // plans.getChildAt(i).
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
