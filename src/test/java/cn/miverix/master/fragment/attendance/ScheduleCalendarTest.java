package cn.miverix.master.fragment.attendance;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;

import com.overtake.base.JsonNode;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.attendance.Screens.text;
import static cn.miverix.master.fragment.attendance.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1, C2, S3: the calendar tab, its month paging and the session screens it opens per role. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

    private ApiStandIn api;
    private static ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
    }

    @After
    public void tearDown() {
        close();
        api.server.stop();
    }

    /** Starts MainActivity signed in (ending the one before, signed out), on its calendar tab once the month shows. */
    public static MainActivity calendar(ApiStandIn api, String account, String password) throws Exception {
        if (main != null) {
            close();
            AuthenticData.clear();
        }
        main = MainScreen.start(api, account, password);
        GridView grid = (GridView) MainScreen.tab(main.get(), 2).getView().findViewById(R.id.gridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 28);
        return main.get();
    }

    public static void close() {
        if (main != null) {
            MainScreen.close(main);
        }
        main = null;
    }

    /** Picks a day in the calendar (paging back a month when needed) and opens its first class. */
    public static FragmentHelperActivity openClass(Activity calendar, LocalDate day) throws Exception {
        GridView grid = (GridView) calendar.findViewById(R.id.gridView);
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            Object before = grid.getAdapter();
            calendar.findViewById(R.id.prevButton).performClick();
            await(() -> grid.getAdapter() != before);
        }
        String date = day.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (date.equals(((JsonNode) grid.getAdapter().getItem(i)).getString("date"))) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        ViewGroup list = (ViewGroup) calendar.findViewById(R.id.scheduleList);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        return Screens.started(calendar);
    }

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
        LocalDate today = LocalDate.now();
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(activity, R.id.bar_text_middle));
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")), firstDay(grid));
        await(() -> ((ViewGroup) activity.findViewById(R.id.scheduleList)).getChildCount() > 0);
        assertEquals(String.valueOf(today.getDayOfMonth()), text(activity.findViewById(R.id.scheduleFootView), R.id.dayText));
        assertEquals(" @ Class 1, Grade 3", text(activity.findViewById(R.id.scheduleList), R.id.classText));

        for (int step : new int[] {-1, 1, 1}) {
            Object before = grid.getAdapter();
            activity.findViewById(step < 0 ? R.id.prevButton : R.id.nextButton).performClick();
            await(() -> grid.getAdapter() != before);
            today = today.plusMonths(step);
            assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(activity, R.id.bar_text_middle));
            assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")), firstDay(grid));
        }
    }

    @Test
    public void aTeacherOpensTheTeachersSessionScreen() throws Exception {
        FragmentHelperActivity detail = openClass(calendar(api, "teacher", "teach123"), LocalDate.now().minusDays(1));
        ScheduleDetailFragment2 screen = top(detail);
        await(() -> text(detail, R.id.keyPointContent).startsWith("Reading aloud"));
        assertEquals("Class 1, Grade 3", text(detail, R.id.classText));
        assertTrue(detail.findViewById(R.id.bar_right).isShown());
        assertTrue(text(detail.findViewById(R.id.wareContainer), R.id.itemNum).contains("2"));
    }

    @Test
    public void aStudentOpensTheStudentsSessionScreen() throws Exception {
        FragmentHelperActivity detail = openClass(calendar(api, "student", "study123"), LocalDate.now().minusDays(1));
        InjectedParentScheduleDetailFragment screen = top(detail);
        await(() -> text(detail, R.id.keyPointContent).startsWith("Reading aloud"));
        assertEquals("Class 1, Grade 3", text(detail, R.id.classText));
        assertTrue(detail.findViewById(R.id.noReviewText).isShown());
    }
}
