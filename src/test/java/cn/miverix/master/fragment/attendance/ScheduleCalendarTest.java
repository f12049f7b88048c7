/*
 * Drives the calendar tab of MainActivity and the session screens it opens, and supplies the
 * public static helpers calendar, openClass, session and sessionTile, which other test classes
 * call to reach a session. calendar waits for a month grid. openClass pages back when needed,
 * picks a day's cell by its yyyyMMdd date and opens the first class listed. session then waits for
 * that screen's key points. The tests compare the header and the first dated cell with
 * LocalDate.now as months are paged, and check which detail fragment a teacher or a student gets.
 */
package cn.miverix.master.fragment.attendance;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;

import com.overtake.base.JsonNode;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab, its month paging and the session screens it opens per role. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** Starts MainActivity signed in, on its calendar tab once the month shows. */
    public static MainActivity calendar(ApiStandIn api, String account, String password) throws Exception {
        // Tab 2 is the calendar; waiting for at least 28 cells, the length of the shortest month,
        // puts the month's days in the adapter before any caller reads them.
        MainActivity main = MainScreen.start(api, account, password).get();
        GridView grid = (GridView) MainScreen.tab(main, 2).getView().findViewById(R.id.gridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 28);
        return main;
    }

    /** Picks a day in the calendar (paging back a month when needed) and opens its first class. */
    public static FragmentHelperActivity openClass(Activity calendar, LocalDate day) throws Exception {
        GridView grid = (GridView) calendar.findViewById(R.id.gridView);
        // Only the month value is compared and at most one page back is taken, so day must lie in
        // the current month or the one before.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            Object before = grid.getAdapter();
            calendar.findViewById(R.id.prevButton).performClick();
            // A page is finished once the grid holds a new adapter object, so the old reference is
            // kept for an identity check.
            await(() -> grid.getAdapter() != before);
        }
        // Cells carry their date as a yyyyMMdd string, so the target day is formatted the same way
        // to match it.
        String date = day.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (date.equals(((JsonNode) grid.getAdapter().getItem(i)).getString("date"))) {
                // The click goes to a view the adapter builds fresh for the matching cell; cells
                // with an empty date can never equal the formatted day.
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        ViewGroup list = (ViewGroup) calendar.findViewById(R.id.scheduleList);
        // Idling the main looper lets the day's schedule list fill before its first child is
        // clicked; started then returns the session activity that was launched.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        return started(calendar);
    }

    /** A day's first class, opened from the calendar as the user, once its screen shows the session. */
    public static FragmentHelperActivity session(ApiStandIn api, String account, String password, LocalDate day) throws Exception {
        FragmentHelperActivity activity = openClass(calendar(api, account, password), day);
        // The wait ends once the key-point text starts with Reading aloud, the text these tests
        // expect of a loaded session.
        await(() -> text(top(activity).getView(), R.id.keyPointContent).startsWith("Reading aloud"));
        return activity;
    }

    /** Today's first class, opened from the calendar as the user, and one of its tiles tapped. */
    public static FragmentHelperActivity sessionTile(ApiStandIn api, String account, String password, int tile) throws Exception {
        FragmentHelperActivity activity = session(api, account, password, LocalDate.now());
        // The tile id is clicked through the whole activity, not through the top fragment's view.
        activity.findViewById(tile).performClick();
        return activity;
    }

    /**
     * Cells before the first of the month have an empty date and are skipped; the loop has no
     * bound, so a dated cell must exist.
     */
    private static String firstDay(GridView grid) {
        for (int i = 0; ; i++) {
            String date = ((JsonNode) grid.getAdapter().getItem(i)).getString("date");
            if (!date.isEmpty()) {
                return date;
            }
        }
    }

    @Test
    public void theMonthShowsTodaysClassesAndPagesBackAndForth() throws Exception {
        MainActivity activity = calendar(api, "teacher", "teach123");
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        View tab = top(activity).getView();
        LocalDate today = LocalDate.now();
        // The header is today's year and month in the pattern yyyy年MM月, and the first dated cell
        // is day 1 of that month.
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(tab, R.id.bar_text_middle));
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")), firstDay(grid));
        // Today's schedule loads after the grid, so the list is awaited before its footer day and
        // class text are read.
        await(() -> ((ViewGroup) activity.findViewById(R.id.scheduleList)).getChildCount() > 0);
        assertEquals(String.valueOf(today.getDayOfMonth()), text(activity.findViewById(R.id.scheduleFootView), R.id.dayText));
        assertEquals(" @ Class 1, Grade 3", text(activity.findViewById(R.id.scheduleList), R.id.classText));

        // Steps -1, 1, 1 go back one month, return, then go forward one, and today is shifted
        // alongside so it names the month expected after each press.
        for (int step : new int[] {-1, 1, 1}) {
            Object before = grid.getAdapter();
            activity.findViewById(step < 0 ? R.id.prevButton : R.id.nextButton).performClick();
            await(() -> grid.getAdapter() != before);
            today = today.plusMonths(step);
            assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(tab, R.id.bar_text_middle));
            assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")), firstDay(grid));
        }
    }

    @Test
    public void theCalendarTabShownAgainIsBackAtThisMonth() throws Exception {
        MainActivity activity = calendar(api, "teacher", "teach123");
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        Object before = grid.getAdapter();
        activity.findViewById(R.id.nextButton).performClick();
        await(() -> grid.getAdapter() != before);

        // Leaving for tab 0 after paging forward, then returning to tab 2, must bring the header
        // back to the current month.
        MainScreen.tab(activity, 0);
        View tab = MainScreen.tab(activity, 2).getView();
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月"));
        await(() -> month.equals(text(tab, R.id.bar_text_middle)));
    }

    @Test
    public void aTeacherOpensTheTeachersSessionScreen() throws Exception {
        // A teacher opening yesterday's first class gets ScheduleDetailFragment2, with the right
        // bar button shown and two coursewares counted.
        FragmentHelperActivity detail = session(api, "teacher", "teach123", LocalDate.now().minusDays(1));
        assertEquals("Class 1, Grade 3", text(top(detail, ScheduleDetailFragment2.class).getView(), R.id.classText));
        assertTrue(detail.findViewById(R.id.bar_right).isShown());
        assertTrue(text(detail.findViewById(R.id.wareContainer), R.id.itemNum).contains("2"));
    }

    @Test
    public void aStudentOpensTheStudentsSessionScreen() throws Exception {
        // A student opening the same class gets InjectedParentScheduleDetailFragment, which shows
        // the no-review text.
        FragmentHelperActivity detail = session(api, "student", "study123", LocalDate.now().minusDays(1));
        assertEquals("Class 1, Grade 3", text(top(detail, InjectedParentScheduleDetailFragment.class).getView(), R.id.classText));
        assertTrue(detail.findViewById(R.id.noReviewText).isShown());
    }
}
