package cn.miverix.master.fragment.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.fragment.attendance.ScheduleCalendarTest;
import cn.miverix.master.gallery.DeviceMedia;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import stubs.server.HomeworkApi;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.fragment.homework.Screens.*;
import static org.junit.Assert.assertEquals;

/** H1-H9: a teacher's homework, from assigning it to grading the hand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTeacherTest {

    private ApiStandIn api;
    private FragmentHelperActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
    }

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
    public void fromTheTileTheTeacherOpensAHandInAndGradesIt() throws Exception {
        api.login("teacher", "teach123");
        loadProfile();
        activity = launch(HomeworkListPageFragment.class, null);
        // The tile's list: class 101's lesson of today with its two homework rows.
        Fragment tile = top(activity);
        await(() -> rows(tile) > 0);
        ListView lessons = (ListView) row(tile, 0).findViewById(R.id.listView);
        ViewGroup homework = (ViewGroup) lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.homeworkContainer);
        assertEquals(2, homework.getChildCount());
        homework.getChildAt(0).performClick();

        Fragment detail = pushed(HomeworkDetailViewFragment.class);
        await(() -> text(detail, R.id.contentText).equals("Exercises 1 to 5 on page 12."));
        assertEquals(detail.getString(R.string.homework_detail_add_answer), text(detail, R.id.bar_text_right));
        tapRow(detail, 0);

        Fragment handIn = pushed(HandInDetailBoundFragment.class);
        await(() -> text(handIn, R.id.contentText).equals("My answers to exercises 1 to 5."));
        assertEquals("Li Ming的作业", text(handIn, R.id.bar_text_middle));
        view(handIn, R.id.bar_right).performClick();

        Fragment review = pushed(HandInReviewBoundFragment.class);
        view(review, R.id.bar_right).performClick();
        assertEquals(review.getString(R.string.hand_in_review_score_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) view(review, R.id.scoreText)).setText("-5");
        view(review, R.id.bar_right).performClick();
        assertEquals(review.getString(R.string.hand_in_review_score_less_zero), ShadowToast.getTextOfLatestToast());
        ((EditText) view(review, R.id.scoreText)).setText("90");
        ((EditText) view(review, R.id.wordText)).setText("Well done");
        view(review, R.id.bar_right).performClick();

        pushed(HandInDetailBoundFragment.class);
        await(() -> text(handIn, R.id.scoreText).equals("90 分"));
        assertEquals("Well done", text(handIn, R.id.reviewText));
    }

    @Test
    public void theTeacherAssignsHomeworkToACalendarSessionAddsTheAnswerAndPublishesIt() throws Exception {
        activity = sessionTile(api, "teacher", "teach123", R.id.homeworkContainer);
        Fragment lessons = pushed(InjectedHomeworkScheduleFragment.class);
        await(() -> rows(lessons) == 2);
        view(lessons, R.id.bar_right).performClick();

        Fragment create = pushed(HomeworkCreateViewFragment.class);
        ((EditText) view(create, R.id.contentText)).setText("Learn the poem by heart.");
        view(create, R.id.dateHolder).performClick();
        ((DatePicker) view(create, R.id.datePicker)).updateDate(2030, 5, 15);
        view(create, R.id.confirmText).performClick();
        // A photo slot offers camera or album; the picker hands back the chosen picture.
        view(create, R.id.pictureIcon).performClick();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        ((ImagesChosenCallback) create).onImagesChosen(Collections.singletonList(
                DeviceMedia.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/poem.png"))), 1);
        view(create, R.id.bar_right).performClick();

        // The new homework's answer screen opens by itself.
        Fragment answer = pushed(AnswerTextFragment.class);
        ((EditText) view(answer, R.id.contentText)).setText("The poem is on page 30.");
        view(answer, R.id.bar_right).performClick();

        pushed(InjectedHomeworkScheduleFragment.class);
        await(() -> rows(lessons) == 3);
        assertEquals("截止时间：2030-06-15",
                ((TextView) row(lessons, 2).findViewById(R.id.contentText)).getText().toString());
        tapRow(lessons, 2);
        Fragment detail = pushed(HomeworkDetailViewFragment.class);
        await(() -> text(detail, R.id.answerContentText).equals("The poem is on page 30."));
        assertEquals(1, ((ViewGroup) view(detail, R.id.imageContainer)).getChildCount());
        assertEquals(detail.getString(R.string.homework_detail_public_answer), text(detail, R.id.bar_text_right));
        view(detail, R.id.bar_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> view(detail, R.id.bar_right).getVisibility() == View.INVISIBLE);

        // Back on the session's screen, its homework tile counts the new homework.
        activity.onBackPressed();
        activity.onBackPressed();
        await(() -> ((TextView) activity.findViewById(R.id.homeworkContainer).findViewById(R.id.itemNum)).getText().toString().contains("3"));
    }

    @Test
    public void theTeacherRemindsWhoHasNotHandedIn() throws Exception {
        activity = sessionTile(api, "teacher", "teach123", R.id.homeworkContainer);
        tapRow(pushed(InjectedHomeworkScheduleFragment.class), 1);
        Fragment detail = pushed(HomeworkDetailViewFragment.class);
        // The answer of this homework is shown already: nothing to add or publish.
        await(() -> text(detail, R.id.contentText).equals("Read the story on page 20."));
        assertEquals(View.INVISIBLE, view(detail, R.id.bar_right).getVisibility());
        view(detail, R.id.handInContainer).performClick();

        Fragment students = pushed(HandInStudentBoundFragment.class);
        await(() -> rows(students) == 1);
        view(students, R.id.bar_right).performClick();
        pushed(HomeworkDetailViewFragment.class);
        List<Map<String, Object>> reminders = HomeworkApi.reminders(api.server);
        assertEquals("402", reminders.get(0).get("homework_id"));
        assertEquals("1003", reminders.get(0).get("student_id"));
    }
}
