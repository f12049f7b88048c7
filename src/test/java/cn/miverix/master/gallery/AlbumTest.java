/*
 * Robolectric tests of class albums, reached from desktop tile 1. They cover what a teacher and a
 * student see in the album list and creating an album from a class's upload cell. Within the
 * "Sports day" photos they cover the viewer's save, share and delete, and the comment thread.
 * openAlbums sets the activity field that openSportsDay and the tests use, so every test calls it
 * first. Screens are checked by their visible texts. The share check reads the last request kept
 * by the WXAPIFactory.LocalApi that WeChatShare holds.
 */
package cn.miverix.master.gallery;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.WeChatShare;
import cn.miverix.master.fragment.gallery.AlbumCreateInjectedFragment;
import cn.miverix.master.fragment.gallery.AlbumListInjectedFragment;
import cn.miverix.master.fragment.gallery.InjectedGalleryFragment;
import cn.miverix.master.fragment.gallery.InjectedPhotoDetailFragment;
import cn.miverix.master.fragment.gallery.PhotoPreviewInjectFragment;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.find;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tapRow;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.MainScreen.tile;
import static cn.miverix.master.MainScreen.top;
import static cn.miverix.master.MainScreen.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class albums: browsing, creating, an album's photos, the photo viewer, comments. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * Null until openAlbums runs; openSportsDay and the tests read it through top.
     */
    private FragmentHelperActivity activity;

    /** From its desktop tile: the albums of the user's classes. */
    private View openAlbums(String account, String password) throws Exception {
        activity = tile(start(api, account, password).get(), 1);
        final View albums = top(activity, AlbumListInjectedFragment.class).getView();
        // The album list fills from the server; waiting for a known album name means every class's
        // grid has loaded.
        await(() -> texts(albums).contains("Sports day"));
        return albums;
    }

    /** The texts of all rows of a list, shown or scrolled away. */
    private static List<String> rows(ListView list) {
        // Builds every row through the adapter rather than reading the ListView's children,
        // because a ListView has children only for the rows on screen.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view gives each position its own new view, so one row
            // never overwrites another.
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static void choose(int item) {
        // Taps an item of the latest list dialog by its position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The photos of "Sports day" (at position in its class's grid), once loaded. */
    private GridView openSportsDay(View albums, int position, final int cells) throws Exception {
        // position counts the class's upload cell, which only a teacher has: the teacher finds
        // "Sports day" at 1 and the student at 0.
        tapRow(find(albums, GridView.class), position);
        final GridView grid = find(top(activity, InjectedGalleryFragment.class).getView(), GridView.class);
        // For the same two photos the teacher's grid holds 3 cells and the student's 2, because
        // the teacher's grid starts with the upload cell.
        await(() -> grid.getAdapter().getCount() == cells);
        return grid;
    }

    @Test
    public void teacherCreatesAnAlbumFromTheUploadCell() throws Exception {
        final View albums = openAlbums("teacher", "teach123");
        // The first two texts are the title bar; each of the teacher's two classes then shows its
        // name, its upload cell and its albums.
        assertEquals("[返回, 班级相册, Class 1, Grade 3, Upload, Sports day, Class 2, Grade 3, Upload, Spring outing]",
                texts(albums).toString());

        // Cell 0 of the second class's grid is its upload cell; option 0 of the dialog that opens
        // leads to the new-album form.
        tapRow(views(albums, GridView.class).get(1), 0);
        choose(0);
        View form = top(activity, AlbumCreateInjectedFragment.class).getView();
        // The form is filled in for the class whose upload cell was tapped.
        assertTrue(texts(form).contains("Class 2, Grade 3"));
        ((EditText) form.findViewById(R.id.nameText)).setText("Field trip");
        form.findViewById(R.id.bar_right).performClick();

        await(() -> texts(albums).contains("Field trip"));
        // The new album is added after the class's existing albums.
        assertEquals("[Upload, Spring outing, Field trip]", texts(views(albums, GridView.class).get(1)).toString());
    }

    @Test
    public void studentBrowsesWithoutUploadAndCannotDelete() throws Exception {
        View albums = openAlbums("student", "study123");
        // Only one class and no upload cell for a student.
        assertEquals("[返回, 班级相册, Class 1, Grade 3, Sports day]", texts(albums).toString());

        GridView grid = openSportsDay(albums, 0, 2);
        tapRow(grid, 1);
        View viewer = top(activity, PhotoPreviewInjectFragment.class).getView();
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.deleteButton).getVisibility());
    }

    @Test
    public void teacherViewsSavesSharesAndDeletesAPhoto() throws Exception {
        GridView grid = openSportsDay(openAlbums("teacher", "teach123"), 1, 3);
        // Cell 2 is the second photo, after the upload cell, hence "2 / 2" in the viewer.
        tapRow(grid, 2);
        final View viewer = top(activity, PhotoPreviewInjectFragment.class).getView();
        await(() -> texts(viewer).contains("2 / 2"));
        assertTrue(texts(viewer).contains("0"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.deleteButton).getVisibility());

        viewer.findViewById(R.id.saveButton).performClick();
        // The toast appears only after the file is written, so the test polls for it instead of
        // reading it right away.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is a fixed prefix followed by the saved path; dropping the prefix leaves
        // the path that is checked on disk.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存到 ".length());
        assertTrue(new File(saved).length() > 0);

        viewer.findViewById(R.id.shareButton).performClick();
        choose(1);
        final WXAPIFactory.LocalApi wx = (WXAPIFactory.LocalApi) WeChatShare.getInstance().wxApi;
        await(() -> wx.lastReq != null);
        SendMessageToWX.Req req = wx.lastReq;
        // In the WeChat SDK, scene 1 is WXSceneTimeline.
        assertEquals(1, req.scene);
        assertEquals("Sports day", req.message.title);
        assertEquals("The relay race", req.message.description);
        // The share carries a thumbnail made from the photo, so its bytes are not empty.
        assertTrue(req.message.thumbData.length > 0);

        viewer.findViewById(R.id.deleteButton).performClick();
        // The delete runs only after the confirm dialog; the stack returns to the photo grid,
        // which loses one cell.
        confirm();
        top(activity, InjectedGalleryFragment.class);
        await(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void studentCommentsAndRepliesOnAPhoto() throws Exception {
        GridView grid = openSportsDay(openAlbums("student", "study123"), 0, 2);
        tapRow(grid, 0);
        View viewer = top(activity, PhotoPreviewInjectFragment.class).getView();
        viewer.findViewById(R.id.commentText).performClick();
        final View detail = top(activity, InjectedPhotoDetailFragment.class).getView();
        final ListView comments = find(detail, ListView.class);
        // Uses the adapter-based rows, not texts, so comments scrolled off screen are counted too.
        await(() -> rows(comments).contains("We won!") && rows(comments).contains("The prize giving"));

        InputBoxFull input = find(detail, InputBoxFull.class);
        input.getEditText().setText("Well done");
        detail.findViewById(R.id.commitButton).performClick();
        await(() -> rows(comments).contains("Well done"));

        // Tapping a comment row makes the next submission a reply to that comment.
        tapRow(comments, 1);
        input.getEditText().setText("Thanks");
        detail.findViewById(R.id.commitButton).performClick();
        await(() -> rows(comments).contains("Thanks"));
    }
}
