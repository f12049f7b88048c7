/*
 * Drives CompleteProfileActivity under Robolectric against the ApiStandIn server. Most tests
 * launch MainActivity, answer its login request, wait for StartupFlow to reach COMPLETE_PROFILE,
 * and build the profile screen from the intent MainActivity started for result. The helpers act on
 * whichever visible fragment holds a view id, so the same calls keep working as the screen pushes
 * further forms. Results are read from the finishing activity; a 700 is then handed back to
 * MainActivity so that the loaded profile can be checked. The last test reaches the child form
 * from the desktop of a signed-in parent instead.
 */
package cn.miverix.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.fragment.home.DesktopFragment;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;

import stubs.server.AccountApi;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CompleteProfileActivity started for result as StartupFlow starts it (request 700), and adding a child from home. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileActivityTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * start() fills these three fields and completed() reuses them: the MainActivity, the intent
     * it started for result, and the profile screen built from that intent.
     */
    private ActivityController<MainActivity> main;
    private Intent request;
    private OTFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // A camera app, and the folder CameraCapture writes to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Gives the package manager an activity for ACTION_IMAGE_CAPTURE; takeAvatar expects the
        // upload dialog's first item to start one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
    }

    /** Signs in where MainActivity asks to; its startup flow finds the profile incomplete and asks for it (700). */
    private void start(String account) throws Exception {
        main = MainScreen.launch();
        MainScreen.answerLogin(main, api, account, "new123");
        // Waiting for this state makes sure the profile request has already been started before
        // the next line reads the pending for-result intent.
        await(() -> MainScreen.state() == StartupFlow.StartupState.COMPLETE_PROFILE);
        request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // setup() runs create, start, postCreate, resume and visible, so the form's views exist
        // for view().
        activity = Robolectric.buildActivity(CompleteProfileActivity.class, request).setup().get();
    }

    /** Hands the profile screen's 700 to MainActivity, which then runs with the profile it loads. */
    private JsonNode completed() throws Exception {
        // Delivering 700 as the request's result is what moves StartupFlow on; running() then
        // waits for RUNNING, after which UserData holds the reloaded profile.
        shadowOf(main.get()).receiveResult(request, 700, null);
        MainScreen.running(main);
        return UserData.getUserDetailData();
    }

    /** The view of the screen on top. */
    private View view(int id) {
        // Scans from the last fragment back, so a pushed form wins over the one beneath it. It
        // returns null when no visible fragment holds the id, which the awaits below treat as not
        // shown yet.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible() && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    private void click(int id) {
        // The view must be shown already; idling the main looper then runs the dialogs and
        // fragment transactions that the click posted.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void choose(int item) {
        click(R.id.typeText);
        // Item is a list position in the dialog that typeText opens; in the student test, item 1
        // is saved as gender "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, and its text must match exactly.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitResult(int code) throws Exception {
        await(() -> activity.isFinishing());
        // getResultCode reads the code the activity set before finishing.
        assertEquals(code, shadowOf(activity).getResultCode());
    }

    /** The avatar taken with the camera: CameraCapture starts it, the activity hands the photo back. */
    private void takeAvatar() throws Exception {
        click(R.id.uploadButton);
        // The camera item starts a capture intent whose EXTRA_OUTPUT names the file the activity
        // will read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 PNG is enough; the test checks only the avatar path the server returns, not
            // the image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the activity must take the photo from the EXTRA_OUTPUT
        // file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Name, mobile and the captcha the stand-in sent to it; the gender or identity is chosen before. */
    private void fillProfile(String name, String mobile) throws Exception {
        takeAvatar();
        type(R.id.nameText, name);
        type(R.id.mobileText, mobile);
        click(R.id.captchaButton);
        awaitToast(activity.getString(R.string.captcha_request_success));
        // Read only after the success toast, once the server has recorded a captcha for this
        // mobile.
        type(R.id.codeText, AccountApi.sentCaptcha(api.server, mobile));
    }

    @Test
    public void aStudentCompletesTheProfileWithTheCaptchaAndGets700() throws Exception {
        start("newstudent");
        choose(1);
        // Confirming the birthday picker without changes keeps today's date, which the assertion
        // below expects.
        click(R.id.birthdayContainer);
        click(R.id.confirmText);
        fillProfile("Chen Jie", "13900000001");
        String captcha = ((TextView) view(R.id.codeText)).getText().toString();
        // Picks a code that always differs from the real one, so this first submit must be
        // refused.
        type(R.id.codeText, captcha.equals("000000") ? "111111" : "000000");
        click(R.id.finishButton);
        awaitToast("wrong captcha");

        type(R.id.codeText, captcha);
        click(R.id.finishButton);
        awaitResult(700);
        JsonNode detail = completed().getNode("user_detail");
        assertEquals("Chen Jie", detail.getString("name"));
        assertEquals("13900000001", detail.getString("telnum"));
        assertEquals("1", detail.getString("gender"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), detail.getString("birthday"));
        // The uploaded avatar comes back as a path under /files/.
        assertTrue(detail.getString("avatar").contains("/files/"));
    }

    @Test
    public void aParentCompletesTheProfileAndRegistersAChildThenGets700() throws Exception {
        start("newparent");
        choose(0);
        fillProfile("Zhao Lei", "13900000002");
        click(R.id.finishButton);
        // The form with the helpRegister option appears only after the parent's profile has been
        // sent, so it is awaited.
        await(() -> view(R.id.helpRegister) != null);
        click(R.id.helpRegister);

        takeAvatar();
        type(R.id.nameText, "Zhao Xiao");
        choose(0);
        type(R.id.childCode, "c3b102");
        // The child code field upper-cases what is typed.
        assertEquals("C3B102", ((TextView) view(R.id.childCode)).getText().toString());
        type(R.id.accountText, "xiao");
        type(R.id.childPassword, "xiao123");
        click(R.id.finishButton);
        awaitResult(700);

        JsonNode detail = completed();
        assertEquals("1", detail.getNode("user_detail").getString("role"));
        assertEquals("Zhao Xiao", detail.getNode("students").get(0).getString("name"));
        assertEquals("102", detail.getNode("students").get(0).getNode("class_details").get(0).getString("class_id"));
    }

    @Test
    public void theFormsBackButtonReturns701AndBackTwice900() throws Exception {
        start("newstudent");
        // The form's own back button finishes with 701; a fresh screen from the same intent then
        // takes two system back presses and finishes with 900.
        click(R.id.bar_left);
        awaitResult(701);

        activity = Robolectric.buildActivity(CompleteProfileActivity.class, request).setup().get();
        activity.onBackPressed();
        activity.onBackPressed();
        awaitResult(900);
    }

    @Test
    public void fromHomeAParentAddsAChildByItsParentCode() throws Exception {
        // Here the activity is the signed-in MainActivity, not the profile screen, so view()
        // searches MainActivity's fragments.
        activity = MainScreen.start(api, "newparent", "parent456").get();
        // the parent header's slot after the last child
        await(() -> activity.findViewById(R.id.iconImage1).hasOnClickListeners());
        activity.findViewById(R.id.iconImage1).performClick();
        await(() -> view(R.id.parentBind) != null);
        click(R.id.parentBind);
        type(R.id.codeText, "P9999");
        click(R.id.sendButton);
        // An unknown parent code is refused with a toast, and no child is added.
        awaitToast("wrong code");

        type(R.id.codeText, "P1003");
        click(R.id.sendButton);
        // The new child shows up only once the profile has been reloaded, so the count is awaited.
        await(() -> UserData.getUserDetailData().getNode("students").size() == 2);
        assertEquals("1003", UserData.getUserDetailData().getNode("students").get(1).getString("user_id"));
        // Passes only once the desktop fragment is on top again, showing that the bind flow
        // returned home.
        MainScreen.top(activity, DesktopFragment.class);
    }
}
