/*
 * Drives the avatar change on the profile tab end to end under Robolectric. A tap on the portrait
 * opens a dialog whose item 1 leads to an album picker and item 0 to a camera intent. A picked or
 * captured picture then goes to the crop screen, and the crop screen's right bar button ends the
 * flow. Each test checks the user's logo_url held by SessionManager, the latest toast, or which
 * fragment is on top. setUp seeds one picture in a Camera album through DeviceMedia before start
 * is called, so the album grid should hold exactly one item.
 */
package cn.miverix.master.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.account2.ClipImageInjectedFragment;
import cn.miverix.master.fragment.gallery.AlbumPickerFragment;
import cn.miverix.master.gallery.DeviceMedia;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing my avatar from the profile tab: album or camera, the crop screen, the upload. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * The rule's server is stopped in one test to make the upload fail after the crop screen has
     * opened.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ProfileFragment tab;

    @Before
    public void setUp() throws Exception {
        // Media is installed and seeded before the activity starts, so the picture is there when
        // the album picker lists it.
        DeviceMedia.install();
        DeviceMedia.add("Camera", "me.png");
        controller = start(api, "teacher", "teach123");
        main = controller.get();
        // The same ProfileFragment instance is compared with the top fragment at the end of each
        // test to prove the flow returned to this tab.
        tab = tab(main, 4);
    }

    /**
     * Reads logo_url from the session on each call, so the awaits that poll it see the value
     * change as the upload completes.
     */
    private String logo() {
        return SessionManager.getInstance().getUser().userDetail.getString("logo_url");
    }

    /** Crops what the crop screen shows, which hands it to the tab for the upload. */
    private void crop() throws Exception {
        top(main, ClipImageInjectedFragment.class).getView().findViewById(R.id.bar_right).performClick();
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndBecomesMyAvatar() throws Exception {
        tab.getView().findViewById(R.id.portraitView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        final GridView grid = (GridView) top(main, AlbumPickerFragment.class).getView().findViewById(R.id.imageGridView);
        // The grid's adapter fills asynchronously, so the test waits for it to exist and to hold
        // the single seeded picture before tapping.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // getView builds the first cell directly instead of waiting for a layout pass, and
        // clicking its item view picks that picture.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pick_album_pic_item).performClick();
        crop();

        // Success is read from the session: the new logo_url must contain /files/, and the URL
        // must then serve at least one byte.
        await(() -> logo() != null && logo().contains("/files/"));
        try (InputStream in = new URL(logo()).openStream()) {
            assertTrue(in.read() >= 0);
        }
        assertEquals(tab, top(main, ProfileFragment.class));
    }

    /** Takes a photo from the avatar's menu: the phone's camera app is asked for it. */
    private ShadowActivity.IntentForResult camera() {
        // Registers a resolver for ACTION_IMAGE_CAPTURE in the shadow package manager so the
        // capture intent resolves to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        tab.getView().findViewById(R.id.portraitView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Returns the started intent with its request code; the tests read EXTRA_OUTPUT from it
        // and send results back through receiveResult.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aFailedUploadKeepsTheAvatarAndSaysSo() throws Exception {
        // Captured before anything changes, so after the failed upload the same value must still
        // be there.
        String before = logo();
        ShadowActivity.IntentForResult started = camera();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: a picture is written to the path the app asked for, then RESULT_OK
        // is delivered with no data intent.
        DeviceMedia.writePicture(new File(output.getPath()));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Stopping the server after the result but before the crop lets the crop screen open
        // normally, so only the upload fails.
        api.server.stop();
        crop();

        final String failed = tab.getString(R.string.global_submit_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, logo());
        assertEquals(tab, top(main, ProfileFragment.class));
    }

    @Test
    public void aCancelledPhotoOpensNoCropScreenAndLeavesNoEmptyFile() throws Exception {
        ShadowActivity.IntentForResult started = camera();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No picture is written for a cancel; idling the main looper makes sure the result has
        // been handled before the checks.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tab, top(main, ProfileFragment.class));
        // The output file must not exist afterwards, whether it was never created or was removed
        // on cancel.
        assertFalse(new File(output.getPath()).exists());
    }
}
