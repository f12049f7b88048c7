package cn.miverix.master.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.fragment.audit.AuditListFragmentBinder;
import cn.miverix.master.fragment.research.AnswerCreateFragment;
import cn.miverix.master.gallery.DeviceMedia;
import cn.miverix.master.fragment.research.ResearchListInjectFragment;
import cn.miverix.master.fragment.training.TrainingListFragment;
import cn.miverix.master.widget.AttachmentItem;
import cn.tormero.android.portable.data.RequestType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's desktop tiles for research topics, trainings and class join requests. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTilesTest {

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        api.login("teacher", "teach123");
        // The profile with the teacher's classes, as StartupFlow takes it after login.
        DataManager.getInstance().load(DataTask.create("UserData", 0, RequestType.UserDetail.getCode()));
        await(() -> UserData.getUserDetailData().size() > 0);
        SessionManager.getInstance().setUser(new UserProfile(UserData.getUserDetailData()));
    }

    @After
    public void tearDown() {
        api.server.stop();
    }

    /** Opens a tile's screen the way the desktop does. */
    private static FragmentHelperActivity open(Class<?> screen) {
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLauncher.startForResult(desktop, 0, screen, null, 0, false);
        return Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(desktop).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    /** The texts shown on the screen. */
    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts, new ArrayList<View>());
        return texts;
    }

    private static <T extends View> T shown(Activity activity, Class<T> type, int index) {
        return shown(activity.getWindow().getDecorView(), type, index);
    }

    private static <T extends View> T shown(View root, Class<T> type, int index) {
        List<View> views = new ArrayList<View>();
        collect(root, new ArrayList<String>(), views);
        List<T> found = new ArrayList<T>();
        for (View view : views) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found.get(index);
    }

    /** The row of the screen's list that shows the text. */
    private static View row(Activity screen, String text) {
        ListView list = shown(screen, ListView.class, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row of the screen's list; a screen it starts is returned. */
    private static FragmentHelperActivity tap(Activity screen, String text) {
        ListView list = shown(screen, ListView.class, 0);
        View row = row(screen, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        return started == null ? null : Robolectric.buildActivity(FragmentHelperActivity.class, started.intent).setup().get();
    }

    /** Types into the screen's input box and sends. */
    private static void send(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.inputText)).setText(text);
        screen.findViewById(R.id.commitButton).performClick();
    }

    /** A research topic opened from the list. */
    private static FragmentHelperActivity topic(String title) throws Exception {
        FragmentHelperActivity list = open(ResearchListInjectFragment.class);
        await(() -> texts(list).contains(title));
        return tap(list, title);
    }

    /** The topic's editor, opened from the right button that reads as the label. */
    private static AnswerCreateFragment editor(FragmentHelperActivity topic, int label) throws Exception {
        await(() -> texts(topic).contains(topic.getString(label)));
        topic.findViewById(R.id.bar_right).performClick();
        return (AnswerCreateFragment) top(topic);
    }

    /** The screen pushed last. */
    private static Fragment top(FragmentHelperActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
        return screens.get(screens.size() - 1);
    }

    /** Submits the editor's text; it closes once the topic took it. */
    private static void submit(AnswerCreateFragment editor, String text) throws Exception {
        ((TextView) editor.getView().findViewById(R.id.contentText)).setText(text);
        editor.getView().findViewById(R.id.bar_right).performClick();
        await(() -> !editor.isAdded());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void joinRequestsArePendingPerClass() throws Exception {
        FragmentHelperActivity screen = open(AuditListFragmentBinder.class);
        await(() -> texts(screen).contains("Sun Yu"));
        List<String> texts = texts(screen);
        assertTrue(texts.contains("Class 1, Grade 3"));
        assertTrue(texts.contains("Chen Xi"));
        assertTrue(texts.contains("Class 2, Grade 3"));
    }

    @Test
    public void anAcceptedStudentIsInTheClassAndNoLongerPending() throws Exception {
        FragmentHelperActivity screen = open(AuditListFragmentBinder.class);
        await(() -> texts(screen).contains("Chen Xi"));
        ListView students = shown(screen, ListView.class, 1);
        students.performItemClick(students.getChildAt(0), 0, 0);
        await(() -> texts(screen).contains("Chen Gang"));
        assertTrue(texts(screen).contains("Father"));

        screen.findViewById(R.id.confirmButton).performClick();
        confirm();
        await(() -> screen.findViewById(R.id.resultText).getVisibility() == View.VISIBLE);

        screen.onBackPressed();
        await(() -> !texts(screen).contains("Chen Xi") && texts(screen).contains("Sun Yu"));
        // The student now sees the class.
        api.login("newkid", "study456");
        DataManager.getInstance().load(DataTask.create("UserData", 0, RequestType.UserDetail.getCode()));
        await(() -> new UserProfile(UserData.getUserDetailData()).classDetails.size() > 0);
        assertEquals("101", new UserProfile(UserData.getUserDetailData()).classDetails.get(0).getString("id"));
    }

    @Test
    public void researchTopicsAreListedNewestFirst() throws Exception {
        FragmentHelperActivity screen = open(ResearchListInjectFragment.class);
        await(() -> texts(screen).contains("Teaching fractions with pictures"));
        List<String> texts = texts(screen);
        assertTrue(texts.indexOf("Reading aloud every morning") < texts.indexOf("Teaching fractions with pictures"));
        assertTrue(texts.contains("Zhao Lei"));
    }

    @Test
    public void aTopicShowsItsCommentsAndTakesAReply() throws Exception {
        FragmentHelperActivity topic = topic("Reading aloud every morning");
        await(() -> texts(topic).contains("It helped in my class."));
        assertTrue(texts(topic).contains("Does reading aloud help the weaker readers?"));

        tap(topic, "It helped in my class.");
        send(topic, "Which books did you use?");
        // The reply shows under the comment it answers.
        await(() -> texts(row(topic, "It helped in my class.")).contains("Which books did you use?"));
    }

    @Test
    public void anotherTeachersTopicTakesAnAnswerWithAPicture() throws Exception {
        FragmentHelperActivity topic = topic("Teaching fractions with pictures");
        AnswerCreateFragment editor = editor(topic, R.string.research_add_button);
        // A picture of the phone's gallery, chosen in the picker the slot offers.
        DeviceMedia.install();
        DeviceMedia.add("Camera", "pizza.png");
        editor.getView().findViewById(R.id.pictureIcon).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Fragment picker = top(topic);
        await(() -> picker.getView().findViewById(R.id.pick_album_pic_tick) != null);
        picker.getView().findViewById(R.id.pick_album_pic_tick).performClick();

        submit(editor, "I cut paper pizzas.");
        await(() -> texts(topic).contains("I cut paper pizzas."));
        assertNotNull(row(topic, "I cut paper pizzas.").findViewById(R.id.picImage));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.inputBoxFull).getVisibility());
    }

    @Test
    public void theAuthorSumsUpOnceAndTheTopicThenTakesNoInput() throws Exception {
        FragmentHelperActivity topic = topic("Reading aloud every morning");
        submit(editor(topic, R.string.research_summary_button), "Yes, it helps.");
        await(() -> texts(topic).contains("Yes, it helps."));
        assertEquals(View.GONE, topic.findViewById(R.id.inputBoxFull).getVisibility());
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.bar_right).getVisibility());
    }

    @Test
    public void trainingsAreListed() throws Exception {
        FragmentHelperActivity screen = open(TrainingListFragment.class);
        await(() -> texts(screen).contains("Classroom safety"));
        assertTrue(texts(screen).contains("What to do in a fire drill."));
    }

    @Test
    public void aTrainingShowsItsCommentsTakesAReplyAndOpensItsAttachment() throws Exception {
        FragmentHelperActivity list = open(TrainingListFragment.class);
        await(() -> texts(list).contains("Classroom safety"));
        FragmentHelperActivity training = tap(list, "Classroom safety");
        await(() -> texts(training).contains("Questions welcome."));

        tap(training, "Questions welcome.");
        send(training, "Where do we meet?");
        await(() -> texts(row(training, "Questions welcome.")).contains("Where do we meet?"));

        shown(training, AttachmentItem.class, 0).performClick();
        WebView page = (WebView) top(training).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/files/training_plan.html"));
    }
}
