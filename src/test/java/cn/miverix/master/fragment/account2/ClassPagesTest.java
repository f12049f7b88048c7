package cn.miverix.master.fragment.account2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.fragment.attendance.MyClassesFragmentView;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.overtake.base.JsonNode;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestTask;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.account2.ProfileScreensTest.open;
import static cn.miverix.master.fragment.account2.ProfileScreensTest.text;
import static cn.miverix.master.fragment.account2.ProfileScreensTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My classes, a class page by role, and a child's profile, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassPagesTest {

    static View page(FragmentHelperActivity activity, int position) {
        return ((PortalClassDetailFragment) top(activity)).pageViews.get(position);
    }

    /** Waits until the rows of a class page's list or grid arrived, and counts them (not the pull-to-refresh views). */
    static int rows(View page) throws Exception {
        AbsListView view = ((PullToRefreshAdapterViewBase<?>) page).getRefreshableView();
        int[] rows = new int[1];
        await(() -> {
            rows[0] = 0;
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                rows[0] += view.getAdapter().getItem(i) != null ? 1 : 0;
            }
            return rows[0] > 0;
        });
        return rows[0];
    }

    static final int SESSIONS = YearMonth.now().lengthOfMonth();

    @Test
    public void aStudentOpensOnlyConfirmedClassesAndSeesTheAttendance() throws Exception {
        ApiStandIn api = new ApiStandIn();
        api.login("teacher", "teach123");
        boolean[] taken = new boolean[1];
        new RequestTask(request -> {
            request.path = "/class/schedule/teacher/attendance/";
            request.method = HttpMethod.Post;
            request.params.put("schedule_id", LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + "01");
            request.params.put("student_id", "1003");
            request.params.put("attendance", "5");
        }, (success, response) -> taken[0] = success).execute();
        await(() -> taken[0]);
        AuthenticData.clear();
        FragmentHelperActivity activity = open(api, "student", "study123", MyClassesFragmentView.class, null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        int header = list.getHeaderViewsCount();

        list.performItemClick(null, header + 1, 0);
        await(() -> true);
        assertTrue(top(activity) instanceof MyClassesFragmentView);

        list.performItemClick(null, header, 0);
        await(() -> top(activity) instanceof PortalHomeFragment);
        assertEquals("Class 1, Grade 3", text(activity, R.id.classTitle));
        assertEquals("考勤", text(activity, R.id.thirdButton));
        assertEquals(SESSIONS, rows(page(activity, 0)));
        assertTrue(rows(page(activity, 2)) > 0);
        activity.findViewById(R.id.thirdContainer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attendanceHeaderView).getVisibility());
        assertEquals("迟到 1", text(activity, R.id.lateText));

        activity.findViewById(R.id.codeButton).performClick();
        await(() -> top(activity) instanceof InjectedInviteFragment);
        assertEquals("邀请家长", text(activity, R.id.bar_text_middle));
        assertEquals("P1003", text(activity, R.id.inviteCodeButton));
    }

    @Test
    public void aTeachersClassPageListsTheStudentsAndInvitesWithTheClassCode() throws Exception {
        FragmentHelperActivity activity = open(new ApiStandIn(), "teacher", "teach123", MyClassesFragmentView.class, null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        await(() -> top(activity) instanceof PortalHomeFragment);

        assertEquals("学生", text(activity, R.id.thirdButton));
        assertEquals(SESSIONS, rows(page(activity, 0)));
        assertEquals(3, rows(page(activity, 2)));
        activity.findViewById(R.id.codeButton).performClick();
        await(() -> top(activity) instanceof InjectedInviteFragment);
        assertEquals("C3A101", text(activity, R.id.inviteCodeButton));
    }

    @Test
    public void aParentSeesTheChildsProfileAndOpensItsConfirmedClass() throws Exception {
        JsonNode child = ProfileScreensTest.signIn(new ApiStandIn(), "parent", "parent123").students.getItem(0);
        SessionManager.getInstance().setStudent(child);
        FragmentHelperActivity activity = ProfileScreensTest.launch(UserProfileBoundFragment.class, child);
        assertEquals("Li Ming", text(activity, R.id.bar_text_middle));
        ViewGroup classes = (ViewGroup) activity.findViewById(R.id.container);
        assertEquals(2, classes.getChildCount());

        classes.getChildAt(1).performClick();
        await(() -> true);
        assertTrue(top(activity) instanceof UserProfileBoundFragment);
        classes.getChildAt(0).performClick();
        await(() -> top(activity) instanceof PortalHomeFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.codeButton).getVisibility());
        assertEquals(SESSIONS, rows(page(activity, 0)));
        ((PullToRefreshAdapterViewBase<?>) page(activity, 0)).getRefreshableView().performItemClick(null, 1, 0);
        await(() -> top(activity) instanceof InjectedParentScheduleDetailFragment);
    }
}
