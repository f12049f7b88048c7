/*
 * Follows a session of yesterday's first class from its detail screen: the teacher takes
 * attendance, appraises a student and writes the log, the parent rates the teacher, and the
 * student opens courseware and records. Every test reaches that screen through
 * ScheduleCalendarTest.session. Tests then move between fragments with tap, which clicks inside
 * the current top fragment, and read results through top with the expected fragment class. Where
 * one role writes and another reads, both sign in against the same rule within the test, and the
 * reader's screen is awaited until the written value shows.
 */
package cn.miverix.master.fragment.attendance;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.fragment.WebViewFragment;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;
import cn.miverix.master.ui.course.StarRatingView;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.row;
import static cn.miverix.master.MainScreen.rows;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.tile;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the teacher and the parent do from a session's screen, and what the other then sees. */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** Yesterday's first class, opened from the calendar as the signed-in user. */
    private FragmentHelperActivity session(String account, String password) throws Exception {
        // Passing yesterday's date means openClass pages back a month when today is the first of
        // the month.
        return ScheduleCalendarTest.session(api, account, password, LocalDate.now().minusDays(1));
    }

    private static void tap(FragmentHelperActivity activity, int id) {
        // Searching inside the top fragment's view means an id shared by several fragments in the
        // stack resolves to the visible screen's view.
        top(activity).getView().findViewById(id).performClick();
        top(activity);
    }

    /** The teacher's appraisal of the session's first student. */
    private View appraisal(FragmentHelperActivity detail) throws Exception {
        // The review button opens the student list, and its first row opens that student's
        // appraisal form.
        tap(detail, R.id.reviewButton);
        tapRow(find(top(detail, ScheduleReviewStudentInjectFragment.class).getView(), ListView.class), 0);
        return top(detail, InjectedAppraiseFragment.class).getView();
    }

    /** Rates every item of a screen with the given stars. */
    private static void rate(View root, int stars) throws Exception {
        // Waits until a StarRatingView exists, so the items are rendered before tags are searched.
        await(() -> find(root, StarRatingView.class) != null);
        // Stars are found by tag, for 4 stars tag 1004; clearing the tag after each click lets the
        // next lookup find another item's star, and the loop stops when none is left.
        for (int i = 0; root.findViewWithTag(1000 + stars) != null; i++) {
            View star = root.findViewWithTag(1000 + stars);
            star.performClick();
            star.setTag(null);
        }
    }

    @Test
    public void theTeacherTakesAttendanceFromTheSessionAndTheParentSeesIt() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        // The right bar button on the teacher's session screen opens check-in, and status item 3
        // for the first student raises the late count to 1.
        tap(detail, R.id.bar_right);
        View checkIn = top(detail, CheckInDesktopFragment.class).getView();
        await(() -> text(checkIn, R.id.totalText).contains("3"));
        tapRow(find(checkIn, GridView.class), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        await(() -> text(checkIn, R.id.lateText).contains("1"));

        FragmentHelperActivity child = session("parent", "parent123");
        // Confirms the parent landed on the parent's session screen before its right bar button is
        // tapped for attendance.
        top(child, InjectedParentScheduleDetailFragment.class);
        tap(child, R.id.bar_right);
        View attendance = top(child, AttendanceDetailFragment.class).getView();
        await(() -> text(attendance, R.id.lateText).contains("1"));
    }

    @Test
    public void theTeacherAppraisesAStudentAndTheParentReadsIt() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        View appraisal = appraisal(detail);
        rate(appraisal, 4);
        find(appraisal, EditText.class).setText("Listens well");
        // Submitting returns to the student list, whose review text then shows the saved comment.
        tap(detail, R.id.bar_right);
        View students = top(detail, ScheduleReviewStudentInjectFragment.class).getView();
        await(() -> text(students, R.id.reviewText).equals("Listens well"));

        // Parent tile 4 lists classes for review; the first class's session rows are searched for
        // yesterday.
        FragmentHelperActivity reviews = tile(MainScreen.start(api, "parent", "parent123").get(), 4);
        tapRow(find(top(reviews).getView(), ListView.class), 0);
        ListView sessions = find(top(reviews, ReviewDetailFragmentView.class).getView(), ListView.class);
        await(() -> rows(sessions) > 0);
        int yesterday = 0;
        // LocalDate prints as yyyy-MM-dd, and the trailing space ties the match to a row carrying
        // that date; the loop has no bound, so such a row must exist.
        while (!String.join(" ", texts(row(sessions, yesterday))).contains(LocalDate.now().minusDays(1) + " ")) {
            yesterday++;
        }
        tapRow(sessions, yesterday);
        // The parent's appraisal view shows the teacher's comment after a fixed label prefix.
        assertEquals("评语：Listens well", text(top(reviews, InjectedAppraiseFragment.class).getView(), R.id.wordText));
    }

    @Test
    public void theAppraisalsCommentStopsAtFiftyWords() throws Exception {
        View appraisal = appraisal(session("teacher", "teach123"));
        EditText comment = find(appraisal, EditText.class);
        // A 60-character paste at the cursor is cut to 50, which leaves the counter at 0.
        comment.getText().insert(comment.getSelectionStart(), "好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习");
        assertEquals(50, comment.getText().length());
        assertEquals("还可以输入 0 字", text(appraisal, R.id.numText));
        comment.getText().clear();
        // After clearing, two latin letters leave the counter at 49.
        comment.getText().insert(0, "ab");
        assertEquals("还可以输入 49 字", text(appraisal, R.id.numText));
    }

    @Test
    public void theParentRatesTheTeacherAfterClass() throws Exception {
        FragmentHelperActivity detail = session("parent", "parent123");
        // The parent's review button opens the teacher rating; after five stars and submit, the
        // session screen shows the teacher review and hides the review button.
        tap(detail, R.id.reviewButton);
        rate(top(detail, ReviewTeacherViewFragment.class).getView(), 5);
        tap(detail, R.id.bar_right);
        View screen = top(detail, InjectedParentScheduleDetailFragment.class).getView();
        await(() -> screen.findViewById(R.id.teacherReviewView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.reviewButton).getVisibility());
    }

    @Test
    public void theTeacherWritesTheClassLog() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        // The log container opens the log editor; after submit, the session screen's log text must
        // equal what was typed.
        tap(detail, R.id.logContainer);
        find(top(detail, ScheduleLogWatchFragment.class).getView(), EditText.class).setText("Read the text twice; two pupils were away.");
        tap(detail, R.id.bar_right);
        View screen = top(detail, ScheduleDetailFragment2.class).getView();
        await(() -> text(screen, R.id.logContent).equals("Read the text twice; two pupils were away."));
    }

    @Test
    public void theSessionsCoursewareAndRecordsOpen() throws Exception {
        FragmentHelperActivity detail = session("student", "study123");
        // The first courseware row starts PdfActivity_ as a separate activity, while the second
        // opens a web page in a WebViewFragment inside this activity.
        tap(detail, R.id.wareContainer);
        ListView wares = find(top(detail, ScheduleWareInjectFragment.class).getView(), ListView.class);
        tapRow(wares, 0);
        assertEquals(PdfActivity_.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tapRow(wares, 1);
        String page = shadowOf(find(top(detail, WebViewFragment.class).getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.contains("/files/schedule_ware.html?"));

        // Two back presses close the web page and the courseware list, returning to the session
        // screen for the records entry.
        detail.onBackPressed();
        detail.onBackPressed();
        tap(detail, R.id.recordContainer);
        tapRow(find(top(detail, ScheduleRecordViewFragment.class).getView(), ListView.class), 0);
        page = shadowOf(find(top(detail, WebViewFragment.class).getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.contains("/files/schedule_record.html?"));
    }
}
