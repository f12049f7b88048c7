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

import org.junit.Rule;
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
import cn.miverix.master.MainScreen;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.gallery.DeviceMedia;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import stubs.server.HomeworkApi;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.*;
import static cn.miverix.master.fragment.attendance.ScheduleCalendarTest.sessionTile;
import static org.junit.Assert.assertEquals;

/** A teacher's homework, from assigning it to grading the hand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTeacherTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Test
    public void fromTheTileTheTeacherOpensAHandInAndGradesIt() throws Exception {
        // Tile 7 of the teacher's desktop lists today's lessons of the teacher's classes with
        // their homework.
        FragmentHelperActivity activity = tile(start(api, "teacher", "teach123").get(), 7);
        // The tile's list: class 101's lesson of today with its two homework rows.
        ListView classes = find(top(activity).getView(), ListView.class);
        await(() -> rows(classes) > 0);
        ListView lessons = (ListView) row(classes, 0).findViewById(R.id.listView);
        ViewGroup homework = (ViewGroup) row(lessons, 0).findViewById(R.id.homeworkContainer);
        // The count is exact, so any further homework seeded for this lesson would break this
        // line.
        assertEquals(2, homework.getChildCount());
        homework.getChildAt(0).performClick();

        View detail = top(activity, HomeworkDetailViewFragment.class).getView();
        await(() -> text(detail, R.id.contentText).equals("Exercises 1 to 5 on page 12."));
        // This homework has no answer yet, so the right bar button offers to add one.
        assertEquals(activity.getString(R.string.homework_detail_add_answer), text(detail, R.id.bar_text_right));
        tapRow(find(detail, ListView.class), 0);

        View handIn = top(activity, HandInDetailBoundFragment.class).getView();
        await(() -> text(handIn, R.id.contentText).equals("My answers to exercises 1 to 5."));
        assertEquals("Li Ming的作业", text(handIn, R.id.bar_text_middle));
        handIn.findViewById(R.id.bar_right).performClick();

        View review = top(activity, HandInReviewBoundFragment.class).getView();
        // Saving with an empty score is rejected first and shows a toast; the review screen stays
        // open, so the same view takes the next input.
        review.findViewById(R.id.bar_right).performClick();
        assertEquals(activity.getString(R.string.hand_in_review_score_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.scoreText)).setText("-5");
        review.findViewById(R.id.bar_right).performClick();
        // A negative score is rejected separately with its own message.
        assertEquals(activity.getString(R.string.hand_in_review_score_less_zero), ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.scoreText)).setText("90");
        ((EditText) review.findViewById(R.id.wordText)).setText("Well done");
        // A valid score and comment are saved, and the stack returns to the hand-in detail.
        review.findViewById(R.id.bar_right).performClick();

        top(activity, HandInDetailBoundFragment.class);
        // The saved score comes back formatted with the unit text that the screen appends, so 90
        // is shown as "90 分".
        await(() -> text(handIn, R.id.scoreText).equals("90 分"));
        assertEquals("Well done", text(handIn, R.id.reviewText));
    }

    @Test
    public void theTeacherAssignsHomeworkToACalendarSessionAddsTheAnswerAndPublishesIt() throws Exception {
        FragmentHelperActivity activity = sessionTile(api, "teacher", "teach123", R.id.homeworkContainer);
        View schedule = top(activity, InjectedHomeworkScheduleFragment.class).getView();
        ListView lessons = find(schedule, ListView.class);
        // The session starts with two homework rows, so the new homework becomes row 2.
        await(() -> rows(lessons) == 2);
        schedule.findViewById(R.id.bar_right).performClick();

        Fragment screen = top(activity, HomeworkCreateViewFragment.class);
        View create = screen.getView();
        ((EditText) create.findViewById(R.id.contentText)).setText("Learn the poem by heart.");
        // Tapping the date holder reveals the DatePicker; confirmText below commits the date set
        // on it.
        create.findViewById(R.id.dateHolder).performClick();
        ((DatePicker) create.findViewById(R.id.datePicker)).updateDate(2030, 5, 15);
        // DatePicker months count from zero, so updateDate(2030, 5, 15) is June 15, which the list
        // shows later as 2030-06-15.
        create.findViewById(R.id.confirmText).performClick();
        // A photo slot offers camera or album; the picker hands back the chosen picture.
        create.findViewById(R.id.pictureIcon).performClick();
        // The camera-or-album dialog is left open; the test hands in the picture through the
        // fragment's ImagesChosenCallback instead of through the picker.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        ((ImagesChosenCallback) screen).onImagesChosen(Collections.singletonList(
                DeviceMedia.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/poem.png"))), 1);
        // Saves the homework with its one picture; the app then opens the new homework's answer
        // screen without a tap.
        create.findViewById(R.id.bar_right).performClick();

        // The new homework's answer screen opens by itself.
        View answer = top(activity, AnswerTextFragment.class).getView();
        ((EditText) answer.findViewById(R.id.contentText)).setText("The poem is on page 30.");
        // Saving the answer returns to the homework schedule, which reloads its rows.
        answer.findViewById(R.id.bar_right).performClick();

        top(activity, InjectedHomeworkScheduleFragment.class);
        await(() -> rows(lessons) == 3);
        assertEquals("截止时间：2030-06-15", text(row(lessons, 2), R.id.contentText));
        tapRow(lessons, 2);
        View detail = top(activity, HomeworkDetailViewFragment.class).getView();
        await(() -> text(detail, R.id.answerContentText).equals("The poem is on page 30."));
        // The single picture chosen above is shown as the only child of the image container.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.imageContainer)).getChildCount());
        // The answer is added but not published, so the right bar button now offers to publish.
        assertEquals(activity.getString(R.string.homework_detail_public_answer), text(detail, R.id.bar_text_right));
        detail.findViewById(R.id.bar_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The publish action runs only after the confirm dialog's positive button; afterwards the
        // bar button is hidden.
        await(() -> detail.findViewById(R.id.bar_right).getVisibility() == View.INVISIBLE);

        // Back on the session's screen, its homework tile counts the new homework.
        activity.onBackPressed();
        // The first press leaves the detail for the schedule, the second leaves the schedule for
        // the session screen.
        activity.onBackPressed();
        // After two seeded homework and one new one, the tile's count shows 3.
        await(() -> text(activity.findViewById(R.id.homeworkContainer), R.id.itemNum).contains("3"));
    }

    @Test
    public void theTeacherRemindsWhoHasNotHandedIn() throws Exception {
        FragmentHelperActivity activity = sessionTile(api, "teacher", "teach123", R.id.homeworkContainer);
        tapRow(find(top(activity, InjectedHomeworkScheduleFragment.class).getView(), ListView.class), 1);
        View detail = top(activity, HomeworkDetailViewFragment.class).getView();
        // The answer of this homework is shown already: nothing to add or publish.
        await(() -> text(detail, R.id.contentText).equals("Read the story on page 20."));
        // With the answer already published, the bar button is hidden rather than offering to add
        // or publish.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bar_right).getVisibility());
        detail.findViewById(R.id.handInContainer).performClick();

        View students = top(activity, HandInStudentBoundFragment.class).getView();
        ListView list = find(students, ListView.class);
        // One student of this homework has not handed in.
        await(() -> rows(list) == 1);
        // Sends the reminder, and the app returns to the detail screen, as the next line checks.
        students.findViewById(R.id.bar_right).performClick();
        top(activity, HomeworkDetailViewFragment.class);
        // The server records each reminder request as a map of its parameters, so the ids are
        // compared as strings.
        List<Map<String, Object>> reminders = HomeworkApi.reminders(api.server);
        assertEquals("402", reminders.get(0).get("homework_id"));
        assertEquals("1003", reminders.get(0).get("student_id"));
    }
}
