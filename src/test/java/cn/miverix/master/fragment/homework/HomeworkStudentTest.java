package cn.miverix.master.fragment.homework;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.fragment.attendance.ScheduleCalendarTest;
import cn.miverix.master.fragment.student.InjectedStudentHomeworkHandInFragment;
import cn.miverix.master.fragment.student.ParentHomeworkDetailFragment;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.homework.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** H10, H11 and H1 for students and parents: the homework, the published answer, handing in once. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkStudentTest {

    private ApiStandIn api;
    private FragmentHelperActivity activity;

    @After
    public void tearDown() {
        ScheduleCalendarTest.close();
        api.server.stop();
    }

    private Fragment pushed(Class<?> screen) throws Exception {
        await(() -> top(activity).getClass() == screen && top(activity).getView() != null);
        return top(activity);
    }

    @Test
    public void aStudentSeesThePublishedAnswerAndHandsInOnce() throws Exception {
        api = new ApiStandIn();
        activity = sessionTile(api, "student", "study123", R.id.homeworkContainer);
        tapRow(pushed(InjectedHomeworkScheduleFragment.class), 1);

        Fragment detail = pushed(ParentHomeworkDetailFragment.class);
        await(() -> text(detail, R.id.answerContentText).equals("The fox wanted the grapes."));
        assertEquals(View.GONE, view(detail, R.id.handInContainer).getVisibility());
        assertEquals(detail.getString(R.string.homework_to_hand_in), text(detail, R.id.bar_text_right));
        view(detail, R.id.bar_right).performClick();

        Fragment handIn = pushed(InjectedStudentHomeworkHandInFragment.class);
        assertEquals("Read the story on page 20.", text(handIn, R.id.contentText));
        ((EditText) view(handIn, R.id.editContentText)).setText("I read it twice.");
        view(handIn, R.id.bar_right).performClick();

        pushed(ParentHomeworkDetailFragment.class);
        await(() -> text(detail, R.id.handInContentText).equals("I read it twice."));
        assertEquals(View.INVISIBLE, view(detail, R.id.bar_right).getVisibility());
    }

    @Test
    public void aParentSeesTheChildsHandInButNoUnpublishedAnswer() throws Exception {
        api = new ApiStandIn();
        api.login("parent", "parent123");
        loadProfile();
        activity = launch(HomeworkListPageFragment.class, null);
        Fragment tile = top(activity);
        await(() -> rows(tile) > 0);
        ListView lessons = (ListView) row(tile, 0).findViewById(R.id.listView);
        ((ViewGroup) lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.homeworkContainer))
                .getChildAt(0).performClick();

        Fragment detail = pushed(ParentHomeworkDetailFragment.class);
        await(() -> text(detail, R.id.handInContentText).equals("My answers to exercises 1 to 5."));
        assertEquals(detail.getString(R.string.homework_detail_no_public_answer), text(detail, R.id.answerContentText));
        // Handed in already: no hand-in button.
        assertEquals("", text(detail, R.id.bar_text_right));

        // The worksheet opens through FileOpener.
        ViewGroup files = view(detail, R.id.fileContainer);
        files.getChildAt(0).performClick();
        assertEquals(PdfActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
