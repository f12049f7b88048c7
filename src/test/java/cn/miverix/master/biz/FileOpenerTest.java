/*
 * Hands attachment items built from FilesApi server data to FileOpener.openFile on a signed-in
 * main screen and checks where each kind leads. A PDF starts PdfActivity_, which downloads the
 * file to the DownloadManager local path of its signed URL and shows a page counter; a failed
 * download leaves no file there. A web item loads its address, with an access token added, in a
 * WebViewFragment.
 */
package cn.miverix.master.biz;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.fragment.WebViewFragment;
import cn.tormero.android.portable.data.DownloadManager;

import com.overtake.base.JsonNode;

import stubs.server.FilesApi;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An attachment item, as the detail screens hand it to FileOpener. */
@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private MainActivity screen;

    @Before
    public void setUp() throws Exception {
        // Each test opens files as the signed-in parent.
        screen = MainScreen.start(api, "parent", "parent123").get();
    }

    /**
     * Passes the item's own open_type as the kind to open, and returns the item so tests can
     * derive its file URL and local path.
     */
    private JsonNode attachment(String name) {
        JsonNode item = new JsonNode(FilesApi.attachment(api.server, name));
        FileOpener.openFile(screen, item.getInt("open_type"), item);
        return item;
    }

    @Test
    public void aPdfIsDownloadedAndShownWithItsPageCount() throws Exception {
        JsonNode item = attachment("Timetable");
        // For a PDF only an activity start is recorded; the test builds PdfActivity_ from that
        // intent itself.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfActivity_.class.getName(), started.getComponent().getClassName());

        final PdfActivity_ pdf = Robolectric.buildActivity(PdfActivity_.class, started).setup().get();
        // The description stays null until the document is shown, so this waits for both download
        // and display; "1 / 2" is page one of two.
        await(() -> pdf.findViewById(R.id.pdfView).getContentDescription() != null);
        assertEquals("1 / 2", pdf.findViewById(R.id.pdfView).getContentDescription().toString());
        // The local path comes from the signed URL, and its length must equal the bundled
        // resource, so the whole file was written.
        File file = new File(DownloadManager.toLocalPath(ApiHelper.signUrl(item.getString("file"))));
        assertEquals(new File(getClass().getResource("/files/timetable.pdf").toURI()).length(), file.length());
    }

    @Test
    public void aFailedPdfDownloadLeavesNoFileSoTheNextOpenDownloadsAgain() throws Exception {
        JsonNode item = attachment("Timetable");
        // Stopped after openFile but before PdfActivity_ is built, so it is the download itself
        // that fails.
        api.server.stop();
        final PdfActivity_ pdf = Robolectric.buildActivity(PdfActivity_.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(pdf.getString(R.string.global_loading_failed), ShadowToast.getTextOfLatestToast());
        // No partial file remains at the local path, so a later open starts a fresh download.
        assertFalse(new File(DownloadManager.toLocalPath(ApiHelper.signUrl(item.getString("file")))).exists());
    }

    @Test
    public void aWebFileOpensSignedInAWebPage() throws Exception {
        JsonNode item = attachment("Class page");
        WebView web = (WebView) MainScreen.top(screen, WebViewFragment.class).getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The item's address plus a query that carries access_token; url is the assertion message
        // so a failure shows it.
        assertTrue(url, url.startsWith(item.getString("file") + "?") && url.contains("access_token="));
    }
}
