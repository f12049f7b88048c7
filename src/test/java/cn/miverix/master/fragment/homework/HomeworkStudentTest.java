/*
 * Robolectric tests that drive the homework screens as a student and as a parent, against the
 * server that the ApiStandIn rule provides. Each test logs in and reaches every screen by tapping
 * through the UI. At each step it fetches the expected fragment with top and uses await to poll
 * until server data reaches its view. The student test hands in and checks that the detail screen
 * it returns to shows the hand-in. The parent test checks that a handed-in homework offers no
 * hand-in action and that tapping an attached file starts the PDF activity.
 */
package cn.miverix.master.fragment.homework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.fragment.student.InjectedStudentHomeworkHandInFragment;
import cn.miverix.master.fragment.student.ParentHomeworkDetailFragment;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.*;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.sessionTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Students' and parents' homework, the published answer, handing in once. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkStudentTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so the hand-in
     * made by one test does not carry over into the other.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Test
    public void aStudentSeesThePublishedAnswerAndHandsInOnce() throws Exception {
        // sessionTile is shared with the attendance tests: it logs in with these credentials and
        // taps the session tile whose id is given, here the homework one.
        FragmentHelperActivity activity = sessionTile(api, "student", "study123", R.id.homeworkContainer);
        // Row 1 is the homework "Read the story on page 20.", whose answer is already published;
        // the teacher's reminder test opens the same row.
        tapRow(find(top(activity, InjectedHomeworkScheduleFragment.class).getView(), ListView.class), 1);

        View detail = top(activity, ParentHomeworkDetailFragment.class).getView();
        // Without await the assertions would run before the answer text loaded from the server has
        // reached the view.
        await(() -> text(detail, R.id.answerContentText).equals("The fox wanted the grapes."));
        // Nothing is handed in yet, so the hand-in area is hidden and the right bar button offers
        // to hand in instead.
        assertEquals(View.GONE, detail.findViewById(R.id.handInContainer).getVisibility());
        assertEquals(activity.getString(R.string.homework_to_hand_in), text(detail, R.id.bar_text_right));
        detail.findViewById(R.id.bar_right).performClick();

        View handIn = top(activity, InjectedStudentHomeworkHandInFragment.class).getView();
        assertEquals("Read the story on page 20.", text(handIn, R.id.contentText));
        ((EditText) handIn.findViewById(R.id.editContentText)).setText("I read it twice.");
        handIn.findViewById(R.id.bar_right).performClick();

        // Confirms the stack is back on the same detail fragment, so the detail view captured
        // above is still the one to poll.
        top(activity, ParentHomeworkDetailFragment.class);
        await(() -> text(detail, R.id.handInContentText).equals("I read it twice."));
        // Once handed in, the button is hidden, so the student can hand in only once.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bar_right).getVisibility());
    }

    @Test
    public void aParentSeesTheChildsHandInButNoUnpublishedAnswer() throws Exception {
        // Tile 2 of the parent's desktop lists the children's classes, each with its lessons and
        // their homework.
        FragmentHelperActivity activity = tile(start(api, "parent", "parent123").get(), 2);
        ListView classes = find(top(activity).getView(), ListView.class);
        await(() -> rows(classes) > 0);
        // Each class row holds its own nested ListView of lessons; the first lesson's homework
        // container holds one view per homework.
        ListView lessons = (ListView) row(classes, 0).findViewById(R.id.listView);
        ((ViewGroup) row(lessons, 0).findViewById(R.id.homeworkContainer)).getChildAt(0).performClick();

        View detail = top(activity, ParentHomeworkDetailFragment.class).getView();
        await(() -> text(detail, R.id.handInContentText).equals("My answers to exercises 1 to 5."));
        // No answer is published for this homework, so the parent sees the no-public-answer text
        // rather than the teacher's answer.
        assertEquals(activity.getString(R.string.homework_detail_no_public_answer), text(detail, R.id.answerContentText));
        // Handed in already: no hand-in button.
        assertEquals("", text(detail, R.id.bar_text_right));

        // The worksheet opens through FileOpener.
        ((ViewGroup) detail.findViewById(R.id.fileContainer)).getChildAt(0).performClick();
        // The file click starts an activity instead of showing a fragment, so the test checks the
        // next started intent's component.
        assertEquals(PdfActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
