/*
 * Opens class pages and checks what each role sees on them. Pages are reached from the my classes
 * tile (8 for the teacher, 5 for the student) or from a parent's child profile. Each class page
 * has a page list: page 0 holds one row per day of the month, page 1 holds the albums and page 2
 * holds students or attendance. The checks also cover the invitation screens and the SMS invite.
 * The helpers share one approach: text reads from the top fragment's view, page reaches one page's
 * list, and rows waits for and counts that list's rows.
 */
package cn.miverix.master.fragment.account2;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.fragment.attendance.MyClassesFragmentView;
import cn.miverix.master.fragment.gallery.PhotoListInjectedFragment;
import cn.miverix.master.fragment.gallery.PhotoPreviewInjectFragment;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestTask;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.tile;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My classes, a class page by role with its albums and invitations, and a child's profile, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassPagesTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** The text of a view of the screen on top. */
    static String text(FragmentHelperActivity activity, int id) {
        return MainScreen.text(top(activity).getView(), id);
    }

    static AbsListView page(FragmentHelperActivity activity, int position) {
        // The top fragment must be a PortalClassDetailFragment. The position chooses one of its
        // pageViews, from which the list inside the pull-to-refresh view is taken.
        return ((PullToRefreshAdapterViewBase<?>) ((PortalClassDetailFragment) top(activity)).pageViews.get(position)).getRefreshableView();
    }

    /** Waits until the rows of a class page's list or grid arrived, and counts them (not the pull-to-refresh views). */
    static int rows(AbsListView view) throws Exception {
        // A one-element array lets the lambda hand its count back out. The count restarts at zero
        // on each poll, so earlier polls never add to it.
        int[] rows = new int[1];
        await(() -> {
            rows[0] = 0;
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                // Null items are not counted; for example, an adapter holding null, a, b gives 2.
                rows[0] += view.getAdapter().getItem(i) != null ? 1 : 0;
            }
            // An empty page never ends the wait, so rows is only used on pages expected to have
            // rows.
            return rows[0] > 0;
        });
        return rows[0];
    }

    /**
     * The number of days in the current month, for example 30 in April. Page 0 is expected to show
     * one row per day.
     */
    static final int SESSIONS = YearMonth.now().lengthOfMonth();

    /** The teacher's first class page, from the my classes tile. */
    private FragmentHelperActivity teachersClassPage() throws Exception {
        FragmentHelperActivity activity = tile(start(api, "teacher", "teach123").get(), 8);
        tapRow((ListView) activity.findViewById(android.R.id.list), 0);
        // Checks that the first class row opened the class page.
        top(activity, PortalHomeFragment.class);
        return activity;
    }

    @Test
    public void aStudentOpensOnlyConfirmedClassesAndSeesTheAttendance() throws Exception {
        api.login("teacher", "teach123");
        boolean[] taken = new boolean[1];
        new RequestTask(request -> {
            request.path = "/class/schedule/teacher/attendance/";
            request.method = HttpMethod.Post;
            // The schedule id is today's date formatted yyMMdd with 01 appended, so the record
            // falls on a row of this month's page.
            request.params.put("schedule_id", LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + "01");
            request.params.put("student_id", "1003");
            request.params.put("attendance", "5");
        }, (success, response) -> taken[0] = success).execute();
        // The teacher's attendance record must be stored before the student signs in and opens the
        // class.
        await(() -> taken[0]);
        AuthenticData.clear();
        FragmentHelperActivity activity = tile(start(api, "student", "study123").get(), 5);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> MainScreen.rows(list) == 2);

        // The second class is not confirmed, so tapping it opens the class list view rather than a
        // class page.
        tapRow(list, 1);
        assertTrue(top(activity) instanceof MyClassesFragmentView);

        tapRow(list, 0);
        top(activity, PortalHomeFragment.class);
        assertEquals("Class 1, Grade 3", text(activity, R.id.classTitle));
        assertEquals("考勤", text(activity, R.id.thirdButton));
        assertEquals(SESSIONS, rows(page(activity, 0)));
        assertTrue(rows(page(activity, 2)) > 0);
        activity.findViewById(R.id.thirdContainer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attendanceHeaderView).getVisibility());
        // The late count includes the attendance record the teacher posted at the start of this
        // test.
        assertEquals("迟到 1", text(activity, R.id.lateText));

        activity.findViewById(R.id.codeButton).performClick();
        top(activity, InjectedInviteFragment.class);
        assertEquals("邀请家长", text(activity, R.id.bar_text_middle));
        // The parents' invite code is P followed by the student's id, 1003.
        assertEquals("P1003", text(activity, R.id.inviteCodeButton));
    }

    @Test
    public void aTeachersClassPageListsTheStudentsAndInvitesBySmsWithTheClassCodeAndLink() throws Exception {
        FragmentHelperActivity activity = teachersClassPage();
        assertEquals("学生", text(activity, R.id.thirdButton));
        assertEquals(SESSIONS, rows(page(activity, 0)));
        // The teacher's third page lists the class's 3 students.
        assertEquals(3, rows(page(activity, 2)));

        activity.findViewById(R.id.codeButton).performClick();
        top(activity, InjectedInviteFragment.class);
        assertEquals("邀请学生", text(activity, R.id.bar_text_middle));
        assertEquals("C3A101", text(activity, R.id.inviteCodeButton));
        assertTrue(ConfigData.getQRCodeUrl().endsWith("/files/qrcode.png"));
        activity.findViewById(R.id.sendSMSButton).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to no recipient, and its body holds the class code and the app's download
        // URL.
        assertEquals("smsto://", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("C3A101"));
        assertTrue(sms.getStringExtra("sms_body").contains(ConfigData.getDownloadUrl()));
    }

    @Test
    public void onTheClassPagesAlbumsEvenTeachersCannotDeleteAPhoto() throws Exception {
        FragmentHelperActivity activity = teachersClassPage();
        // "Sports day"
        tapRow(page(activity, 1), 0);
        GridView grid = find(top(activity, PhotoListInjectedFragment.class).getView(), GridView.class);
        await(() -> grid.getAdapter().getCount() == 3);
        tapRow(grid, 1);
        View viewer = top(activity, PhotoPreviewInjectFragment.class).getView();
        // On the class page's album, even the teacher sees no delete button.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.deleteButton).getVisibility());
    }

    @Test
    public void aParentSeesTheChildsProfileAndOpensItsConfirmedClass() throws Exception {
        MainActivity main = start(api, "parent", "parent123").get();
        ((ViewGroup) tab(main, 4).getView().findViewById(R.id.middleContainer)).getChildAt(0).performClick();
        FragmentHelperActivity activity = started(main);
        assertEquals("Li Ming", text(activity, R.id.bar_text_middle));
        ViewGroup classes = (ViewGroup) activity.findViewById(R.id.container);
        assertEquals(2, classes.getChildCount());

        classes.getChildAt(1).performClick();
        await(() -> true);
        // The child's second class is not confirmed, so it opens the profile fragment instead of a
        // class page.
        assertTrue(top(activity) instanceof UserProfileBoundFragment);
        classes.getChildAt(0).performClick();
        top(activity, PortalHomeFragment.class);
        // A parent is not offered the class's invite code.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.codeButton).getVisibility());
        assertEquals(SESSIONS, rows(page(activity, 0)));
        // Clicks position 1 of the page without a view, which opens the parent's schedule detail.
        page(activity, 0).performItemClick(null, 1, 0);
        top(activity, InjectedParentScheduleDetailFragment.class);
    }
}
