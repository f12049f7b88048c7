package cn.miverix.master.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.fragment.gallery.PhotoPagerFragment;
import cn.miverix.master.fragment.research.AnswerCreateFragment;
import cn.miverix.master.gallery.DeviceMedia;
import cn.miverix.master.widget.AttachmentItem;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.tile;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.MainScreen.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's desktop tiles for research topics, trainings and class join requests. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTilesTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * The teacher's MainActivity, started afresh by setUp before every test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = start(api, "teacher", "teach123").get();
    }

    /** The texts shown on the screen. */
    private static List<String> texts(Activity activity) {
        return MainScreen.texts(activity.getWindow().getDecorView());
    }

    /** The row of the top screen's list that shows the text. */
    private static View row(FragmentHelperActivity screen, String text) {
        ListView list = find(top(screen).getView(), ListView.class);
        // Only rows that are currently laid out are searched, so callers first wait until the text
        // is on screen. When no row shows the text, null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row of the top screen's list. */
    private static void tap(FragmentHelperActivity screen, String text) {
        ListView list = find(top(screen).getView(), ListView.class);
        View row = row(screen, text);
        // getPositionForView gives the position including header views, which is what
        // performItemClick expects. The id is passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Types into the screen's input box and sends. */
    private static void send(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.inputText)).setText(text);
        screen.findViewById(R.id.commitButton).performClick();
    }

    /** A research topic opened from the list of the research tile. */
    private FragmentHelperActivity topic(String title) throws Exception {
        FragmentHelperActivity list = tile(main, 3);
        await(() -> texts(list).contains(title));
        tap(list, title);
        // The topic opens in the activity started from the list's screen.
        return started(list);
    }

    /** The topic's editor, opened from the right button that reads as the label. */
    private static AnswerCreateFragment editor(FragmentHelperActivity topic, int label) throws Exception {
        // The right bar button's label differs by case: it reads the add label on another
        // teacher's topic and the summary label for the author. Waiting for it confirms which
        // editor will open.
        await(() -> texts(topic).contains(topic.getString(label)));
        topic.findViewById(R.id.bar_right).performClick();
        return top(topic, AnswerCreateFragment.class);
    }

    /** Submits the editor's text; it closes once the topic took it. */
    private static void submit(AnswerCreateFragment editor, String text) throws Exception {
        ((TextView) editor.getView().findViewById(R.id.contentText)).setText(text);
        editor.getView().findViewById(R.id.bar_right).performClick();
        // The editor closes only after the topic has accepted the text, so waiting for it to leave
        // ensures the submission went through.
        await(() -> !editor.isAdded());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAcceptedStudentIsInTheClassAndNoLongerPending() throws Exception {
        FragmentHelperActivity screen = tile(main, 6);
        await(() -> texts(screen).contains("Chen Xi"));
        // The second ListView on the screen holds the pending students. Tapping the first one
        // shows that student's details, including the parent and their relation.
        ListView students = views(top(screen).getView(), ListView.class).get(1);
        students.performItemClick(students.getChildAt(0), 0, 0);
        await(() -> texts(screen).contains("Chen Gang"));
        assertTrue(texts(screen).contains("Father"));

        screen.findViewById(R.id.confirmButton).performClick();
        confirm();
        // The result text appears once the accept request has been answered.
        await(() -> screen.findViewById(R.id.resultText).getVisibility() == View.VISIBLE);

        screen.onBackPressed();
        // Back on the list, the accepted student is gone while another pending student, Sun Yu, is
        // still shown.
        await(() -> !texts(screen).contains("Chen Xi") && texts(screen).contains("Sun Yu"));
        // The student, signed in, sees the class among theirs.
        FragmentHelperActivity classes = tile(start(api, "newkid", "study456").get(), 5);
        await(() -> texts(classes).contains("Class 1, Grade 3"));
    }

    @Test
    public void aTopicShowsItsCommentsAndTakesAReply() throws Exception {
        FragmentHelperActivity topic = topic("Reading aloud every morning");
        await(() -> texts(topic).containsAll(Arrays.asList("It helped in my class.", "Does reading aloud help the weaker readers?")));

        tap(topic, "It helped in my class.");
        // Tapping the comment makes it the reply target before the reply is sent.
        send(topic, "Which books did you use?");
        // The reply shows under the comment it answers.
        await(() -> MainScreen.texts(row(topic, "It helped in my class.")).contains("Which books did you use?"));
    }

    @Test
    public void aTopicsPictureOpensFullScreenAndIsSaved() throws Exception {
        FragmentHelperActivity topic = topic("Teaching fractions with pictures");
        await(() -> topic.findViewById(R.id.picImage) != null);
        topic.findViewById(R.id.picImage).performClick();
        View viewer = top(topic, PhotoPagerFragment.class).getView();
        await(() -> MainScreen.texts(viewer).contains("1 / 1"));
        viewer.findViewById(R.id.saveButton).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast reads a fixed prefix followed by the saved file's path. Cutting off the prefix
        // gives that path, and the file there must not be empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到 ".length())).length() > 0);
    }

    @Test
    public void anotherTeachersTopicTakesAnAnswerWithAPicture() throws Exception {
        FragmentHelperActivity topic = topic("Teaching fractions with pictures");
        AnswerCreateFragment editor = editor(topic, R.string.research_add_button);
        // A picture of the phone's gallery, chosen in the picker the slot offers.
        DeviceMedia.install();
        // Puts one picture in the device's Camera album, so the gallery picker has something to
        // choose.
        DeviceMedia.add("Camera", "pizza.png");
        editor.getView().findViewById(R.id.pictureIcon).performClick();
        // Item 1 of the slot's dialog opens the gallery picker.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        View picker = top(topic, ImagePickerInjectFragment.class).getView();
        await(() -> picker.findViewById(R.id.pick_album_pic_tick) != null);
        picker.findViewById(R.id.pick_album_pic_tick).performClick();

        submit(editor, "I cut paper pizzas.");
        await(() -> texts(topic).contains("I cut paper pizzas."));
        assertNotNull(row(topic, "I cut paper pizzas.").findViewById(R.id.picImage));
        // After an answer, the input box stays open; after a summary it is hidden.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.inputBoxFull).getVisibility());
    }

    @Test
    public void theAuthorSumsUpOnceAndTheTopicThenTakesNoInput() throws Exception {
        FragmentHelperActivity topic = topic("Reading aloud every morning");
        submit(editor(topic, R.string.research_summary_button), "Yes, it helps.");
        await(() -> texts(topic).contains("Yes, it helps."));
        // Once the author has summed up, the topic hides both the input box and the right button.
        assertEquals(View.GONE, topic.findViewById(R.id.inputBoxFull).getVisibility());
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.bar_right).getVisibility());
    }

    @Test
    public void aTrainingShowsItsCommentsTakesAReplyAndOpensItsAttachment() throws Exception {
        FragmentHelperActivity list = tile(main, 4);
        await(() -> texts(list).contains("Classroom safety"));
        tap(list, "Classroom safety");
        FragmentHelperActivity training = started(list);
        await(() -> texts(training).contains("Questions welcome."));

        tap(training, "Questions welcome.");
        send(training, "Where do we meet?");
        await(() -> MainScreen.texts(row(training, "Questions welcome.")).contains("Where do we meet?"));

        // The training's attachment opens in a WebViewFragment, which loads the file's page.
        find(top(training).getView(), AttachmentItem.class).performClick();
        WebView page = (WebView) top(training, WebViewFragment.class).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/files/training_plan.html"));
    }
}
