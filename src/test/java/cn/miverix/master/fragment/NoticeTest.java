/*
 * Drives the notice tab and the notice screens through MainActivity under Robolectric, with the
 * ApiStandIn rule answering the app's requests. Each test first signs in through login, which
 * replaces the main controller. Helpers then find the top fragment's pull-to-refresh list, unwrap
 * its DataListAdapter, build rows from it and tap them. Because loading is asynchronous, steps
 * wait with await instead of reading results at once. The tests cover paging and refresh, sending
 * a notice with a camera photo, attachments, comments and replies, read confirmation, reader
 * lists, who may create notices, a deleted notice and a system notice.
 */
package cn.miverix.master.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.fragment.home.NoticeViewFragment;
import cn.miverix.master.fragment.notice.NoticeDetailViewFragment;
import cn.miverix.master.fragment.notice.NoticeReadDetailViewFragment;
import cn.miverix.master.fragment.notice.SystemNoticeDetailViewFragment;
import cn.miverix.master.ui.notice.NoticeDetailHeader;
import cn.miverix.master.widget.AttachmentItem;
import cn.miverix.master.widget.ImagePickerView2;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.overtake.base.JsonNode;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.started;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice tab and the notice screens, started as the app starts them, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * Controller of the MainActivity for the current sign-in. It is null until login runs, so
     * every test calls login before tab, and a second login replaces it.
     */
    private ActivityController<MainActivity> main;

    /** Starts MainActivity signed in as this user (ending the one before, signed out). */
    private void login(String account, String password) throws Exception {
        main = start(api, account, password);
    }

    /** MainActivity's notice tab, with its first page loaded. */
    private FragmentActivity tab() throws Exception {
        MainActivity tab = main.get();
        // Tab index 1 is the notice tab. The wait below ends only once the adapter holds at least
        // one row, so tab() returns only after the first page has arrived.
        MainScreen.tab(tab, 1);
        await(() -> adapter(tab).getCount() > 0);
        return tab;
    }

    /** The top screen's view. */
    private static View screen(FragmentActivity activity) {
        return top(activity).getView();
    }

    private static AbsListView list(FragmentActivity activity) {
        // Takes the first pull-to-refresh view under the top screen and returns the list it wraps.
        // This works for both the tab and the detail screens.
        return (AbsListView) find(screen(activity), PullToRefreshAdapterViewBase.class).getRefreshableView();
    }

    private static DataListAdapter adapter(FragmentActivity activity) {
        Adapter adapter = list(activity).getAdapter();
        // A ListView that has header or footer views wraps its adapter in a WrapperListAdapter.
        // Unwrapping here reaches the DataListAdapter however the list was set up.
        return (DataListAdapter) (adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static View row(FragmentActivity activity, int index) {
        // Builds a new row view from the adapter each time, because the convert view is null. The
        // row therefore shows the adapter's current data, whether or not that row is on screen.
        return adapter(activity).getView(index, null, list(activity));
    }

    /** Taps the tab's row with this title and returns the screen it started. */
    private FragmentHelperActivity open(FragmentActivity tab, String title) throws Exception {
        ListView list = (ListView) list(tab);
        for (int i = 0; i < adapter(tab).getCount(); i++) {
            if (text(row(tab, i), R.id.titleText).equals(title)) {
                // Positions passed to performItemClick include header views, but adapter indexes
                // do not. With one header, for example, adapter row 0 is clicked at position 1;
                // the id passed is the adapter index.
                list.performItemClick(row(tab, i), i + list.getHeaderViewsCount(), i);
                return started(tab);
            }
        }
        // No row carries this title, so the test fails with the title as its message.
        throw new AssertionError(title);
    }

    /** Opens a notice from the tab and waits for its header. */
    private FragmentHelperActivity detail(FragmentActivity tab, String title) throws Exception {
        FragmentHelperActivity detail = open(tab, title);
        // Also checking the title keeps the wait going until the header shows this notice's data,
        // not only its layout.
        await(() -> find(screen(detail), NoticeDetailHeader.class) != null
                && text(screen(detail), R.id.titleText).equals(title));
        return detail;
    }

    private static void scrollToEnd(FragmentActivity activity) {
        RefreshListView view = find(screen(activity), RefreshListView.class);
        int count = adapter(activity).getCount();
        // Reports every row as visible: first visible is 0 and the visible count equals the total
        // count. It then reports an idle scroll state. The paging test relies on this pair of
        // calls to make RefreshListView load the next page.
        view.onScroll(list(activity), 0, count, count);
        view.onScrollStateChanged(list(activity), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullDown(FragmentActivity activity) {
        RefreshListView view = find(screen(activity), RefreshListView.class);
        long time = SystemClock.uptimeMillis();
        // A drag that pulls the list down: DOWN at y 10, MOVEs from y 30 up to 1170 in steps of
        // 60, then UP at 1200. All events share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    @Test
    public void theTabPagesLoadsMoreAndRefreshes() throws Exception {
        login("teacher", "teach123");
        FragmentActivity tab = tab();
        assertEquals(12, adapter(tab).getCount());
        assertEquals("Swimming lessons", text(row(tab, 0), R.id.titleText));

        // With a page size of 5 the refresh reloads only 5 rows. Each scroll to the end then adds
        // one page: 5, then 10, then 12, since only 2 rows remain for the last page.
        adapter(tab).getLoader().setPageSize(5);
        pullDown(tab);
        await(() -> adapter(tab).getCount() == 5);
        scrollToEnd(tab);
        await(() -> adapter(tab).getCount() == 10);
        assertEquals("Library week", text(row(tab, 9), R.id.titleText));
        scrollToEnd(tab);
        await(() -> adapter(tab).getCount() == 12);
        assertEquals("Sports day", text(row(tab, 11), R.id.titleText));
    }

    @Test
    public void aTeacherSendsANoticeWithAPhotoAndTheTabShowsIt() throws Exception {
        login("teacher", "teach123");
        FragmentActivity tab = tab();
        tab.findViewById(R.id.bar_right).performClick();
        // Runs the pending fragment transaction, so that top() returns the editor and not the tab.
        shadowOf(Looper.getMainLooper()).idle();
        View editor = top(tab).getView();
        ((EditText) editor.findViewById(R.id.titleText)).setText("Bus trip");
        ((EditText) editor.findViewById(R.id.contentText)).setText("Bring a packed lunch.");

        // the first photo slot, from the camera
        ResolveInfo camera = new ResolveInfo();
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the camera intent resolves in
        // Robolectric's package manager.
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(tab.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).mkdirs();
        ImagePickerView2 slot = (ImagePickerView2) ((ViewGroup) editor.findViewById(R.id.photoContainer)).getChildAt(0);
        slot.findViewById(R.id.pictureIcon).performClick();
        // Item 0 of the picker dialog takes the photo with the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Writes a 40 by 30 PNG to the path CameraCapture is expecting, so the returned photo is a
        // real image file.
        try (FileOutputStream out = new FileOutputStream(CameraCapture.getInstance().currentPhotoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent capture = shadowOf(tab).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK for the capture request. The slot then takes the captured path as its
        // image.
        shadowOf(tab).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(CameraCapture.getInstance().currentPhotoPath, slot.imagePath);

        // The editor's right button sends the notice. The wait ends once the tab is on top again
        // and its first row is the new notice.
        screen(tab).findViewById(R.id.bar_right).performClick();
        await(() -> top(tab) instanceof NoticeViewFragment && "Bus trip".equals(text(row(tab, 0), R.id.titleText)));
        JsonNode sent = ((ListItem<JsonNode>) adapter(tab).getItem(0)).getData();
        // The notice read back from the list carries the teacher's class id, 101, and a logo URL
        // under /files/.
        assertEquals("101", sent.getString("class_id"));
        assertTrue(sent.getString("logo_url").contains("/files/"));
    }

    @Test
    public void aNoticeShowsItsAttachmentsWhichOpen() throws Exception {
        login("teacher", "teach123");
        FragmentHelperActivity detail = detail(tab(), "Swimming lessons");
        View header = screen(detail);
        assertEquals("Wang Fang", text(header, R.id.teacherText));
        assertEquals("Class 1, Grade 3", text(header, R.id.classText));

        AttachmentItem file = find(header, AttachmentItem.class);
        file.performClick();
        // Tapping the file attachment starts the PDF activity, passing the file's URL as the url
        // extra.
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfActivity_.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url").endsWith("/files/swimming_timetable.pdf"));
        header.findViewById(R.id.picImage).performClick();
        // Lets the fragment transaction run before checking that the image preview is on top.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(detail) instanceof ImagePreviewFragment);
    }

    @Test
    public void aCommentAndAReplyToItAreSentAndShown() throws Exception {
        login("student", "study123");
        FragmentHelperActivity detail = detail(tab(), "Swimming lessons");
        // The notice starts with one comment; sending a new one makes the count 2.
        await(() -> adapter(detail).getCount() == 1);
        InputBoxFull input = find(screen(detail), InputBoxFull.class);

        input.getEditText().setText("Which pool?");
        detail.findViewById(R.id.commitButton).performClick();
        await(() -> adapter(detail).getCount() == 2);
        assertEquals("Which pool?", text(row(detail, 1), R.id.contentText));

        ListView list = (ListView) list(detail);
        // Tapping a comment row makes it the reply target, which the input hint shows with the
        // comment author's name.
        list.performItemClick(row(detail, 0), list.getHeaderViewsCount(), 0);
        assertEquals("回复 Li Hua", input.getEditText().getHint().toString());
        input.getEditText().setText("Thank you");
        detail.findViewById(R.id.commitButton).performClick();
        // The reply does not add a list row. It shows inside the first comment's sub container,
        // and the wait ends when that container holds two views.
        await(() -> ((ViewGroup) row(detail, 0).findViewById(R.id.commentSubContainer)).getChildCount() == 2);
    }

    @Test
    public void aStudentConfirmsOnLeavingAndTheTabRefreshes() throws Exception {
        login("student", "study123");
        FragmentActivity tab = tab();
        // The new flag shows on the notice before the student has read it.
        assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.newFlagImage).getVisibility());
        FragmentHelperActivity detail = detail(tab, "Swimming lessons");

        // Leaving a notice that is not yet confirmed asks for confirmation instead of finishing.
        detail.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.notice_read_alert), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        // After confirming, the detail finishes with result code 600. The tab then refreshes its
        // first row and hides the new flag.
        assertEquals(600, shadowOf(detail).getResultCode());
        await(() -> row(tab, 0).findViewById(R.id.newFlagImage).getVisibility() == View.GONE);
    }

    @Test
    public void onlyStudentsAndParentsWhoHaveNotConfirmedAreAsked() throws Exception {
        login("parent", "parent123");
        FragmentHelperActivity detail = detail(tab(), "Swimming lessons");
        detail.onBackPressed();
        // A parent who has already confirmed leaves without being asked.
        assertTrue(detail.isFinishing());

        login("teacher", "teach123");
        detail = detail(tab(), "Parents' meeting");
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Neither the parent nor the teacher was shown any dialog during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Opens who has read a notice from its header, and returns its title and names. */
    private String readers(String title) throws Exception {
        FragmentHelperActivity detail = detail(tab(), title);
        // Waits for the read container, which is shown only after the notice's data has arrived.
        await(() -> detail.findViewById(R.id.readContainer).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.readContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(detail) instanceof NoticeReadDetailViewFragment);
        // The result is the title bar text followed by each reader's name, joined by spaces, for
        // example "已读 1/1 Li Ming".
        StringBuilder names = new StringBuilder(text(screen(detail), R.id.bar_text_middle));
        for (int i = 0; i < adapter(detail).getCount(); i++) {
            names.append(' ').append(text(row(detail, i), R.id.nameText));
        }
        return names.toString();
    }

    @Test
    public void aTeacherSeesWhichStudentsHaveRead() throws Exception {
        login("teacher", "teach123");
        assertEquals("已读 1/1 Li Ming", readers("Swimming lessons"));
    }

    @Test
    public void aTeacherNoticeListsTheTeachers() throws Exception {
        login("teacher", "teach123");
        // For a notice sent to teachers, the read list names the teachers.
        assertEquals("已读 0/1 Wang Fang", readers("School uniform"));
    }

    @Test
    public void onlyTeachersMayCreate() throws Exception {
        login("teacher", "teach123");
        // The create button on the tab's bar shows for a teacher and stays invisible for a
        // student.
        assertEquals(View.VISIBLE, tab().findViewById(R.id.bar_right).getVisibility());
        login("student", "study123");
        assertEquals(View.INVISIBLE, tab().findViewById(R.id.bar_right).getVisibility());
    }

    @Test
    public void aDeletedNoticeSaysSo() throws Exception {
        login("teacher", "teach123");
        Activity host = main.get();
        JsonNode row = JsonNode.parse("{\"id\": \"2999\", \"type\": 1, \"url_param\": {\"notice_id\": \"2999\"}}");
        FragmentLauncher.startForResult(host, 0, NoticeDetailViewFragment.class, row, 0, false);
        FragmentHelperActivity detail = started(host);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(detail.getString(R.string.global_info_not_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Besides the not-exist message, the list of the deleted notice is hidden.
        assertEquals(View.INVISIBLE, find(screen(detail), RefreshListView.class).getVisibility());
    }

    @Test
    public void aSystemNoticeOpensReadOnly() throws Exception {
        login("student", "study123");
        FragmentHelperActivity notice = open(tab(), "Science fair");
        // A system notice opens in its own fragment rather than in the normal detail screen.
        assertTrue(top(notice) instanceof SystemNoticeDetailViewFragment);
        await(() -> text(screen(notice), R.id.classText).equals("Wang Fang"));
        assertEquals("Science fair", text(screen(notice), R.id.titleText));
        // The content text is trimmed because the view may add whitespace around it.
        assertEquals("Science fair: details for the class.", text(screen(notice), R.id.contentText).trim());
    }
}
