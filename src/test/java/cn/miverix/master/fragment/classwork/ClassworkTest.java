/*
 * Steps through a calendar session's practice paper as a student. sessionTile opens today's first
 * class and taps its practice tile, and the first paper in the list opens the question pager. The
 * test then pages with next and prev while toggling the answer button. Each question type is
 * checked either through what marked reports for option rows or through the written answer text.
 * The page counter bounds the walk at four questions.
 */
package cn.miverix.master.fragment.classwork;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.sessionTile;
import static org.junit.Assert.assertEquals;

/** The practice papers of a calendar session, stepped through question by question. */
@RunWith(RobolectricTestRunner.class)
public class ClassworkTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** Whether the option row (a choice list row or a judge option) is shown as the answer. */
    private static boolean marked(View option) {
        // An option counts as marked when its statusImage is visible; both invisible and gone read
        // as unmarked.
        return option.findViewById(R.id.statusImage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aStudentStepsThroughThePaperAndShowsEachAnswerType() throws Exception {
        FragmentHelperActivity activity = sessionTile(api, "student", "study123", R.id.practiceContainer);
        tapRow(find(top(activity, ClassworkListScreen.class).getView(), ListView.class), 0);
        View page = top(activity, ClassworkQuestionFragment.class).getView();
        // The question view is added to workContainer after loading, so a first child is awaited
        // before any text is read.
        await(() -> ((android.view.ViewGroup) page.findViewById(R.id.workContainer)).getChildCount() > 0);
        assertEquals("Fractions quiz", text(page, R.id.bar_text_middle));
        // The counter reads current / total, starting at 1 / 4.
        assertEquals("1 / 4", text(page, R.id.pageText));

        // Types 1 and 2: choice lists whose right options are marked once the answer shows.
        View question = page.findViewById(R.id.workContainer);
        assertEquals("Which is one half?", text(question, R.id.titleText));
        Button answer = page.findViewById(R.id.answerButton);
        // The button toggles: the first click shows the answer and relabels it with the hide
        // string, and the second click hides the answer again.
        answer.performClick();
        assertEquals(activity.getString(R.string.class_work_hide_answer), answer.getText().toString());
        // Options sit in a ListView with the id gridView; getView with a null convertView builds a
        // fresh row, so its mark reflects the current answer state.
        ListView options = (ListView) question.findViewById(R.id.gridView);
        assertEquals(true, marked(options.getAdapter().getView(0, null, options)));
        assertEquals(false, marked(options.getAdapter().getView(1, null, options)));
        answer.performClick();
        assertEquals(activity.getString(R.string.class_work_show_answer), answer.getText().toString());
        assertEquals(false, marked(((ListView) question.findViewById(R.id.gridView)).getAdapter().getView(0, null, options)));

        // The second question is also a choice list, and only its title is checked.
        page.findViewById(R.id.nextButton).performClick();
        assertEquals("Which equal one half?", text(question, R.id.titleText));

        // Type 3: true or false, the answer marks "no".
        page.findViewById(R.id.nextButton).performClick();
        assertEquals("1/4 is more than 1/2.", text(question, R.id.titleText));
        answer.performClick();
        assertEquals(false, marked(question.findViewById(R.id.yesOption)));
        assertEquals(true, marked(question.findViewById(R.id.noOption)));

        // Type 4: the written answer appears.
        page.findViewById(R.id.nextButton).performClick();
        // Before the answer is shown, the written answer's container is invisible rather than
        // gone.
        assertEquals(View.INVISIBLE, question.findViewById(R.id.container).getVisibility());
        answer.performClick();
        assertEquals("About 0.33", text(question, R.id.answerText));

        // Paging stops at the last question.
        page.findViewById(R.id.nextButton).performClick();
        assertEquals("4 / 4", text(page, R.id.pageText));
        page.findViewById(R.id.prevButton).performClick();
        assertEquals("3 / 4", text(page, R.id.pageText));
    }
}
