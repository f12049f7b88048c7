/*
 * Checks the profile tab, reached as tab 4 after signing in as a parent, a teacher or a student.
 * It covers the info, children and menu texts, the help and about pages, and the version row.
 * openPage taps a menu row, reads the URL the WebViewFragment last loaded, goes back, and fetches
 * that URL so the page text can be matched per role. The version test publishes a release through
 * FilesApi while the app runs and relies on a pause and resume to surface it.
 */
package cn.miverix.master.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.fragment.WebViewFragment;

import stubs.server.FilesApi;

import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, its help, version and upgrade, and about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void login(String account, String password) throws Exception {
        controller = start(api, account, password);
        main = controller.get();
    }

    private View menuRow(ProfileFragment tab, int index) {
        // Menu rows are the children of bottomContainer in order: 0 feedback, 1 help, 2 version, 3
        // about, as the first test asserts.
        return ((ViewGroup) tab.getView().findViewById(R.id.bottomContainer)).getChildAt(index);
    }

    /** Taps a menu row that opens a web page, goes back, and returns what the page's URL served. */
    private String openPage(ProfileFragment tab, int row) throws Exception {
        menuRow(tab, row).performClick();
        View page = top(main, WebViewFragment.class).getView();
        // The URL comes from the shadow WebView, which records loads without fetching, so the test
        // fetches the page itself.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Going back before the fetch puts the tab on top again, so the same tab can open the next
        // row.
        main.onBackPressed();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next return the whole stream as one token; an empty page
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theTabShowsTheParentsNameAccountChildrenAndMenu() throws Exception {
        login("parent", "parent123");
        ProfileFragment tab = tab(main, 4);
        View view = tab.getView();
        assertTrue(texts(view.findViewById(R.id.infoContainer)).containsAll(Arrays.asList("Li Hua", "parent")));
        assertTrue(texts(view.findViewById(R.id.middleContainer)).containsAll(Arrays.asList("Li Ming", "student")));
        // The version row's text joins version name and build, 1.0 and b160823, so a change to
        // either breaks this list.
        assertEquals(Arrays.asList(tab.getString(R.string.portal_feedback_title), tab.getString(R.string.portal_help_title),
                "版本 1.0 b160823", tab.getString(R.string.portal_about_title)),
                texts(view.findViewById(R.id.bottomContainer)));
    }

    @Test
    public void helpAndAboutOpenTheConfiguredPages() throws Exception {
        login("teacher", "teach123");
        ProfileFragment tab = tab(main, 4);
        assertTrue(openPage(tab, 1).contains("Help for teachers"));
        assertTrue(openPage(tab, 3).contains("About the school app"));
    }

    @Test
    public void theVersionRowSaysTheAppIsTheLatestOrOffersTheNewerRelease() throws Exception {
        login("teacher", "teach123");
        ProfileFragment tab = tab(main, 4);
        menuRow(tab, 2).performClick();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // With no newer release on the server yet, the version row must report that the app is the
        // latest.
        assertEquals(main.getString(R.string.version_last_hint), shadowOf(latest).getMessage().toString());
        latest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A release published while the app runs: back in the app, its resume offers it, ignored once.
        FilesApi.release(api.server, "1.1", false);
        // The resume must show a new dialog, distinct from the first. The negative button ignores
        // it once, and the version row still offers V1.1 with its notes afterwards.
        controller.pause().resume();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != latest && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        menuRow(tab, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(" V1.1"));
        assertEquals("Homework reminders and a faster notice list.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void helpDependsOnTheRole() throws Exception {
        login("student", "study123");
        // Same help row as the teacher test, but a student must get the students' page.
        assertTrue(openPage(tab(main, 4), 1).contains("Help for students"));
    }
}
