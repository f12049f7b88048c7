/*
 * Checks the upgrade offer MainActivity shows on resume, by publishing a release on the server
 * while the app runs and then pausing and resuming it. offer() returns the showing dialog after
 * checking that its title names the version. The tests accept an offer and expect an install
 * intent for the downloaded APK, show that versions are compared part by part as numbers, and
 * check that a forced release hides the ignore button and that a failed download starts nothing.
 */
package cn.miverix.master.biz;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;

import stubs.server.FilesApi;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check as MainActivity runs it on each resume, once /config/all/ has loaded (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /** Publishes a release while the app runs; back in the app, its resume offers it. */
    private AlertDialog offer(String lastVer, boolean force) throws Exception {
        // The release is published only after start, so the pause and resume below run the check
        // that finds it.
        ActivityController<MainActivity> main = MainScreen.start(api, "teacher", "teach123");
        FilesApi.release(api.server, lastVer, force);
        main.pause().resume();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title ends with " V" and the version, e.g. " V1.1".
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(" V" + lastVer));
        // what the start asked for (the login screen) is done
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Starts recorded during start are cleared first, so tests see only what the dialog itself
        // starts.
        return dialog;
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        offer("1.1", false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting starts the download; the wait lasts until some activity start is recorded.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the APK MIME type and a file as long as the bundled APK.
        assertEquals(new File(getClass().getResource("/files/master.apk").toURI()).length(),
                new File(install.getData().getPath()).length());
    }

    @Test
    public void aReleaseIsComparedPartByPartAsNumbers() throws Exception {
        // Installed 1.9 against release 1.10: as text "1.10" sorts before "1.9", but part by part
        // 10 > 9, so the offer must appear for offer() to get its dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        offer("1.10", false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void aForcedUpgradeCannotBeIgnoredAndAFailedDownloadInstallsNothing() throws Exception {
        AlertDialog dialog = offer("1.2", true);
        // A forced release hides the ignore button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Stopping the server before accepting makes the download fail.
        api.server.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.upgrade_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Earlier starts were cleared in offer(), so null means no installer intent was sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
