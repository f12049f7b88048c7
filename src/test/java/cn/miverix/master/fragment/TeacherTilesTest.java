package cn.miverix.master.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import cn.tormero.android.portable.data.RequestType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private FragmentHelperActivity open(Class<?> screen) {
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
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts, new ArrayList<View>());
        return texts;
    }

    private static <T extends View> T shown(Activity activity, Class<T> type, int index) {
        List<View> views = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), new ArrayList<String>(), views);
        List<T> found = new ArrayList<T>();
        for (View view : views) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found.get(index);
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
}
