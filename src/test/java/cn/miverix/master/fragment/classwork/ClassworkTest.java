package cn.miverix.master.fragment.classwork;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.fragment.attendance.ScheduleCalendarTest;
import cn.miverix.master.fragment.homework.Screens;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;

/** W1, W2: the practice papers of a calendar session, stepped through question by question. */
@RunWith(RobolectricTestRunner.class)
public class ClassworkTest {

    private ApiStandIn api;

    @After
    public void tearDown() {
        ScheduleCalendarTest.close();
        api.server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the option row (a choice list row or a judge option) is shown as the answer. */
    private static boolean marked(View option) {
        return option.findViewById(R.id.statusImage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aStudentStepsThroughThePaperAndShowsEachAnswerType() throws Exception {
        api = new ApiStandIn();
        FragmentHelperActivity activity = Screens.sessionTile(api, "student", "study123", R.id.practiceContainer);
        await(() -> Screens.top(activity) instanceof ClassworkListScreen && Screens.top(activity).getView() != null);
        Screens.tapRow(Screens.top(activity), 0);
        final Fragment paper = Screens.top(activity);
        assertEquals(ClassworkQuestionFragment.class, paper.getClass());
        final View page = paper.getView();
        await(() -> ((android.view.ViewGroup) page.findViewById(R.id.workContainer)).getChildCount() > 0);
        assertEquals("Fractions quiz", text(page, R.id.bar_text_middle));
        assertEquals("1 / 4", text(page, R.id.pageText));

        // Types 1 and 2: choice lists whose right options are marked once the answer shows.
        View question = page.findViewById(R.id.workContainer);
        assertEquals("Which is one half?", text(question, R.id.titleText));
        Button answer = Screens.view(paper, R.id.answerButton);
        answer.performClick();
        assertEquals(paper.getString(R.string.class_work_hide_answer), answer.getText().toString());
        ListView options = (ListView) question.findViewById(R.id.gridView);
        assertEquals(true, marked(options.getAdapter().getView(0, null, options)));
        assertEquals(false, marked(options.getAdapter().getView(1, null, options)));
        answer.performClick();
        assertEquals(paper.getString(R.string.class_work_show_answer), answer.getText().toString());
        assertEquals(false, marked(((ListView) question.findViewById(R.id.gridView)).getAdapter().getView(0, null, options)));

        Screens.view(paper, R.id.nextButton).performClick();
        assertEquals("Which equal one half?", text(question, R.id.titleText));

        // Type 3: true or false, the answer marks "no".
        Screens.view(paper, R.id.nextButton).performClick();
        assertEquals("1/4 is more than 1/2.", text(question, R.id.titleText));
        answer.performClick();
        assertEquals(false, marked(question.findViewById(R.id.yesOption)));
        assertEquals(true, marked(question.findViewById(R.id.noOption)));

        // Type 4: the written answer appears.
        Screens.view(paper, R.id.nextButton).performClick();
        assertEquals(View.INVISIBLE, question.findViewById(R.id.container).getVisibility());
        answer.performClick();
        assertEquals("About 0.33", text(question, R.id.answerText));

        // Paging stops at the last question.
        Screens.view(paper, R.id.nextButton).performClick();
        assertEquals("4 / 4", text(page, R.id.pageText));
        Screens.view(paper, R.id.prevButton).performClick();
        assertEquals("3 / 4", text(page, R.id.pageText));
    }
}
