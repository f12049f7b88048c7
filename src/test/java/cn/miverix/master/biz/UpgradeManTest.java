package cn.miverix.master.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.fragment.WebViewFragment;

import stubs.server.FilesApi;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M3: the upgrade check as AppBootstrap runs it once /config/all/ has loaded (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManTest {

    private ApiStandIn api;
    private FragmentHelperActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLauncher.startForResult(home, 200, WebViewFragment.class, new HashMap<String, Object>(), 0, true);
        activity = Robolectric.buildActivity(FragmentHelperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        api.server.stop();
        UpgradeMan.getInstance().reset();
    }

    /** Publishes a release, loads the config and runs the check; returns the dialog shown, or null. */
    private AlertDialog check(final String lastVer, boolean force) throws Exception {
        FilesApi.release(api.server, lastVer, force);
        ShadowAlertDialog.reset();
        ConfigData.loadConfig();
        await(() -> lastVer.equals(ConfigData.getVersionData().getString("last_ver")));
        UpgradeMan.getInstance().checkUpdate(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        AlertDialog dialog = check("1.1", false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(getClass().getResource("/files/master.apk").toURI()).length(),
                new File(install.getData().getPath()).length());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndCanBeIgnoredOnce() throws Exception {
        assertNull(check("1.0", false));
        assertNull(check("0.9", false));
        AlertDialog dialog = check("1.1", false);
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(" V1.1"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(check("1.1", false).isShowing());
    }

    @Test
    public void aForcedUpgradeCannotBeIgnoredAndAFailedDownloadInstallsNothing() throws Exception {
        AlertDialog dialog = check("1.2", true);
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        api.server.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String failed = activity.getString(R.string.upgrade_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
