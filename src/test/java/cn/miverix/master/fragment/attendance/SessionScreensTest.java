package cn.miverix.master.fragment.attendance;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.fragment.WebViewFragment;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;
import cn.miverix.master.ui.course.StarRatingView;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.calendar;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.close;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.openClass;
import static cn.miverix.master.fragment.attendance.Screens.find;
import static cn.miverix.master.fragment.attendance.Screens.launch;
import static cn.miverix.master.fragment.attendance.Screens.signIn;
import static cn.miverix.master.fragment.attendance.Screens.tapRow;
import static cn.miverix.master.fragment.attendance.Screens.text;
import static cn.miverix.master.fragment.attendance.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3 to C7 and S4: what the teacher and the parent do from a session's screen, and what the other then sees. */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
    }

    @After
    public void tearDown() {
        close();
        api.server.stop();
    }

    /** Yesterday's first class, opened from the calendar as the signed-in user. */
    private FragmentHelperActivity session(String account, String password) throws Exception {
        FragmentHelperActivity activity = openClass(calendar(api, account, password), LocalDate.now().minusDays(1));
        await(() -> text(activity, R.id.keyPointContent).startsWith("Reading aloud"));
        return activity;
    }

    private static void tap(FragmentHelperActivity activity, int id) {
        top(activity).getView().findViewById(id).performClick();
        top(activity);
    }

    /** Rates every item of the top screen with the given stars. */
    private static void rate(FragmentHelperActivity activity, int stars) throws Exception {
        await(() -> find(activity, StarRatingView.class) != null);
        View root = top(activity).getView();
        for (int i = 0; root.findViewWithTag(1000 + stars) != null; i++) {
            View star = root.findViewWithTag(1000 + stars);
            star.performClick();
            star.setTag(null);
        }
    }

    @Test
    public void theTeacherTakesAttendanceFromTheSessionAndTheParentSeesIt() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        tap(detail, R.id.bar_right);
        assertTrue(top(detail) instanceof CheckInDesktopFragment);
        await(() -> text(detail, R.id.totalText).contains("3"));
        tapRow(detail, GridView.class, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        await(() -> text(detail, R.id.lateText).contains("1"));

        FragmentHelperActivity child = session("parent", "parent123");
        assertTrue(top(child) instanceof InjectedParentScheduleDetailFragment);
        tap(child, R.id.bar_right);
        assertTrue(top(child) instanceof AttendanceDetailFragment);
        await(() -> text(child, R.id.lateText).contains("1"));
    }

    @Test
    public void theTeacherAppraisesAStudentAndTheParentReadsIt() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        tap(detail, R.id.reviewButton);
        tapRow(detail, ListView.class, 0);
        assertTrue(top(detail) instanceof InjectedAppraiseFragment);
        rate(detail, 4);
        ((EditText) find(detail, EditText.class)).setText("Listens well");
        tap(detail, R.id.bar_right);
        await(() -> top(detail) instanceof ScheduleReviewStudentInjectFragment);
        await(() -> text(detail, R.id.reviewText).equals("Listens well"));

        signIn(api, "parent", "parent123");
        FragmentHelperActivity reviews = launch(ReviewListFragmentView.class, null);
        tapRow(reviews, ListView.class, 0);
        tapRow(reviews, ListView.class, 0);
        assertTrue(top(reviews) instanceof InjectedAppraiseFragment);
        assertEquals("评语：Listens well", text(reviews, R.id.wordText));
    }

    @Test
    public void theAppraisalsCommentStopsAtFiftyWords() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        tap(detail, R.id.reviewButton);
        tapRow(detail, ListView.class, 0);
        EditText comment = find(detail, EditText.class);
        comment.getText().insert(comment.getSelectionStart(), "好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习");
        assertEquals(50, comment.getText().length());
        assertEquals("还可以输入 0 字", text(detail, R.id.numText));
        comment.getText().clear();
        comment.getText().insert(0, "ab");
        assertEquals("还可以输入 49 字", text(detail, R.id.numText));
    }

    @Test
    public void theParentRatesTheTeacherAfterClass() throws Exception {
        FragmentHelperActivity detail = session("parent", "parent123");
        tap(detail, R.id.reviewButton);
        assertTrue(top(detail) instanceof ReviewTeacherViewFragment);
        rate(detail, 5);
        tap(detail, R.id.bar_right);
        await(() -> top(detail) instanceof InjectedParentScheduleDetailFragment
                && top(detail).getView().findViewById(R.id.teacherReviewView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, top(detail).getView().findViewById(R.id.reviewButton).getVisibility());
    }

    @Test
    public void theTeacherWritesTheClassLog() throws Exception {
        FragmentHelperActivity detail = session("teacher", "teach123");
        tap(detail, R.id.logContainer);
        assertTrue(top(detail) instanceof ScheduleLogWatchFragment);
        ((EditText) find(detail, EditText.class)).setText("Read the text twice; two pupils were away.");
        tap(detail, R.id.bar_right);
        await(() -> top(detail) instanceof ScheduleDetailFragment2
                && text(detail, R.id.logContent).equals("Read the text twice; two pupils were away."));
    }

    @Test
    public void theSessionsCoursewareAndRecordsOpen() throws Exception {
        FragmentHelperActivity detail = session("student", "study123");
        tap(detail, R.id.wareContainer);
        tapRow(detail, ListView.class, 0);
        assertEquals(PdfActivity_.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tapRow(detail, ListView.class, 1);
        assertTrue(top(detail) instanceof WebViewFragment);
        String page = shadowOf(find(detail, WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.contains("/files/schedule_ware.html?"));

        detail.onBackPressed();
        detail.onBackPressed();
        tap(detail, R.id.recordContainer);
        tapRow(detail, ListView.class, 0);
        page = shadowOf(find(detail, WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.contains("/files/schedule_record.html?"));
    }
}
