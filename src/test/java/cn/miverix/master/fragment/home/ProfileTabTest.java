package cn.miverix.master.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import cn.miverix.master.R;
import cn.miverix.master.fragment.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1 the profile tab, P6 help, P7 version and upgrade, P8 about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    private MainApp app;

    @After
    public void tearDown() {
        app.close();
    }

    private View menuRow(ProfileFragment tab, int index) {
        return ((ViewGroup) tab.getView().findViewById(R.id.bottomContainer)).getChildAt(index);
    }

    /** Taps a menu row that opens a web page, goes back, and returns what the page's URL served. */
    private String openPage(ProfileFragment tab, int row) throws Exception {
        menuRow(tab, row).performClick();
        View page = app.top(WebViewFragment.class).getView();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        app.main.onBackPressed();
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theTabShowsTheParentsNameAccountChildrenAndMenu() throws Exception {
        app = new MainApp("parent", "parent123");
        ProfileFragment tab = app.tab(4, ProfileFragment.class);
        View view = tab.getView();
        assertTrue(MainApp.texts(view.findViewById(R.id.infoContainer)).containsAll(Arrays.asList("Li Hua", "parent")));
        assertTrue(MainApp.texts(view.findViewById(R.id.middleContainer)).containsAll(Arrays.asList("Li Ming", "student")));
        assertEquals(Arrays.asList(tab.getString(R.string.portal_feedback_title), tab.getString(R.string.portal_help_title),
                "版本 1.0 b160823", tab.getString(R.string.portal_version_new), tab.getString(R.string.portal_about_title)),
                MainApp.texts(view.findViewById(R.id.bottomContainer)));
    }

    @Test
    public void helpAndAboutOpenTheConfiguredPages() throws Exception {
        app = new MainApp("teacher", "teach123");
        ProfileFragment tab = app.tab(4, ProfileFragment.class);
        assertTrue(openPage(tab, 1).contains("Help for teachers"));
        assertTrue(openPage(tab, 3).contains("About the school app"));
    }

    @Test
    public void theVersionRowOffersTheNewerRelease() throws Exception {
        app = new MainApp("teacher", "teach123");
        // M3 offered it on start; ignored once
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProfileFragment tab = app.tab(4, ProfileFragment.class);
        ShadowAlertDialog.reset();
        menuRow(tab, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(" V1.1"));
        assertEquals("Homework reminders and a faster notice list.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void helpDependsOnTheRole() throws Exception {
        app = new MainApp("student", "study123");
        assertTrue(openPage(app.tab(4, ProfileFragment.class), 1).contains("Help for students"));
    }
}
