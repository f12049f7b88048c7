/*
 * Robolectric tests of uploading photos to the teacher's "Sports day" album. They cover choosing
 * pictures in the in-app picker, removing one in the preview, the picker's 8-picture limit and its
 * filter by phone album, and a camera picture handed back to the form. setUp installs DeviceMedia
 * as the MediaStore provider and seeds three phone pictures in two buckets before logging in, so
 * the picker finds them when it queries the media store. form() walks to the upload form and
 * stores the album's photo grid in a field, which the tests then watch for the uploaded result.
 * slot, tick and pickerGrid drive the form's photo slots and the picker.
 */
package cn.miverix.master.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.MainScreen;
import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.fragment.gallery.AlbumListInjectedFragment;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.fragment.gallery.InjectedGalleryFragment;
import cn.miverix.master.fragment.gallery.PhotoCreateBinderFragment;
import cn.miverix.master.fragment.gallery.PhotoPreviewBinderFragment;
import cn.miverix.master.widget.ImagePickerButton;

import com.overtake.list.ListItem;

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

/** The upload, picking from the phone or the camera, the preview before upload. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    /**
     * Set in setUp after the phone pictures are seeded.
     */
    private FragmentHelperActivity activity;
    /**
     * Set by form(); tests read it after an upload to see the grid grow.
     */
    private GridView photos;

    @Before
    public void setUp() throws Exception {
        // Must come before add, which inserts through the content resolver under MediaStore's
        // authority.
        DeviceMedia.install();
        // Three pictures in two buckets, Camera and Screenshots; each add stamps a later
        // date_added than the one before.
        DeviceMedia.add("Camera", "a.png");
        DeviceMedia.add("Camera", "b.png");
        DeviceMedia.add("Screenshots", "c.png");
        // Tile 1 opens the class albums, as in AlbumTest.
        activity = tile(start(api, "teacher", "teach123").get(), 1);
    }

    /** The upload form, from the upload cell of the teacher's "Sports day" photos. */
    private View form() throws Exception {
        View albums = top(activity, AlbumListInjectedFragment.class).getView();
        await(() -> texts(albums).contains("Sports day"));
        // Cell 1 of the first class's grid is "Sports day", after its upload cell.
        tapRow(find(albums, GridView.class), 1);
        photos = find(top(activity, InjectedGalleryFragment.class).getView(), GridView.class);
        // Three cells: the upload cell and the album's two photos.
        await(() -> photos.getAdapter().getCount() == 3);
        // Cell 0 is the upload cell, which opens the upload form.
        tapRow(photos, 0);
        View form = top(activity, PhotoCreateBinderFragment.class).getView();
        // The slots are added to the form only after it has loaded, so the test waits for at least
        // one.
        await(() -> views(form, ImagePickerButton.class).size() > 0);
        return form;
    }

    /** Taps a photo slot of the form; an empty one offers the camera (0) or the phone's albums (1). */
    private static void slot(View form, int index, int option) {
        views(form, ImagePickerButton.class).get(index).findViewById(R.id.pictureIcon).performClick();
        // A negative option is for a slot that already holds a picture; tapping it opens the
        // preview, not the dialog.
        if (option >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        }
    }

    private static void tick(GridView grid, int position) {
        // Builds the cell for the position through the adapter instead of reading the grid's
        // children, then taps its tick mark.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.pick_album_pic_tick).performClick();
    }

    private View pickerView() throws Exception {
        return top(activity, ImagePickerInjectFragment.class).getView();
    }

    /** The picker's grid once it shows the given number of the phone's pictures. */
    private GridView pickerGrid(int pictures) throws Exception {
        final GridView grid = (GridView) pickerView().findViewById(R.id.imageGridView);
        // The adapter is null until the picker's first query of the media store has finished.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == pictures);
        return grid;
    }

    /** The photo slots the upload form shows: the chosen pictures and one to add more. */
    private static int slots(View form) {
        int shown = 0;
        for (ImagePickerButton slot : views(form, ImagePickerButton.class)) {
            // Hidden slots are not counted, so the result is the chosen pictures plus the one add
            // slot, if it shows.
            shown += slot.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void teacherPicksPreviewsAndUploadsPhotosToAnAlbum() throws Exception {
        View form = form();
        assertTrue(texts(form).contains("Sports day"));
        slot(form, 0, 1);
        // All three seeded pictures, from both buckets, are listed at first.
        GridView picker = pickerGrid(3);
        tick(picker, 0);
        tick(picker, 1);
        pickerView().findViewById(R.id.bar_right).performClick();

        top(activity, PhotoCreateBinderFragment.class);
        // Two chosen pictures plus the empty add slot make 3.
        await(() -> slots(form) == 3);
        // Slot 0 now holds a picture, so the tap opens the preview of the chosen pictures.
        slot(form, 0, -1);
        final View preview = top(activity, PhotoPreviewBinderFragment.class).getView();
        await(() -> texts(preview).contains("1 / 2"));
        preview.findViewById(R.id.bar_right).performClick();
        // Removing the previewed picture takes a confirm; afterwards the preview shows "1 / 1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> texts(preview).contains("1 / 1"));
        preview.findViewById(R.id.bar_left).performClick();

        top(activity, PhotoCreateBinderFragment.class);
        // One picture is left, plus the add slot: 2.
        await(() -> slots(form) == 2);
        ((EditText) form.findViewById(R.id.introText)).setText("Class photo");
        form.findViewById(R.id.bar_right).performClick();

        top(activity, InjectedGalleryFragment.class);
        // The upload adds one cell to the 3 that form() waited for.
        await(() -> photos.getAdapter().getCount() == 4);
        // The new photo is item 1, just after the upload cell, and carries the intro typed into
        // the form.
        assertEquals("Class photo", ((ListItem<com.overtake.base.JsonNode>) photos.getAdapter().getItem(1)).getData().getString("intro"));
    }

    @Test
    public void thePickerKeepsToItsLimitAndShowsOnePhoneAlbum() throws Exception {
        // With these six, the phone holds 9 pictures: 8 in Camera and 1 in Screenshots.
        for (int i = 0; i < 6; i++) {
            DeviceMedia.add("Camera", i + ".png");
        }
        View form = form();
        slot(form, 0, 1);
        GridView picker = pickerGrid(9);
        for (int i = 0; i < 9; i++) {
            tick(picker, i);
        }
        // Ticks 0 to 7 are taken; the ninth tick is refused with this toast.
        assertEquals("最多只能选择 8 张图片", ShadowToast.getTextOfLatestToast());
        ListView albums = (ListView) pickerView().findViewById(R.id.albumList);
        // Three entries for the two buckets; entry 1 is Screenshots, as the check below shows.
        assertEquals(3, albums.getAdapter().getCount());
        // Clicks the entry through the list itself, with a view built by the adapter.
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 0);
        // The grid now shows only the one Screenshots picture.
        pickerGrid(1);
        assertTrue(texts(pickerView().findViewById(R.id.albumNameGroup)).contains("Screenshots"));
        pickerView().findViewById(R.id.bar_right).performClick();
        top(activity, PhotoCreateBinderFragment.class);
        // Eight chosen pictures would make 9 slots with the add slot, so a count of 8 means no add
        // slot shows once the limit is reached.
        await(() -> slots(form) == 8);
    }

    @Test
    public void theCameraHandsItsPictureBackThroughResultCode100() throws Exception {
        // Robolectric's package manager has no camera app, so a made-up activity is registered to
        // resolve the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Makes sure the DCIM directory exists, since the output file for the camera is given
        // there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();

        View form = form();
        // Option 0 of an empty slot's dialog starts the camera.
        slot(form, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is started for a result with request code 100, which the app matches when the
        // result comes back.
        assertEquals(100, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a picture at the output path given in the intent, where a camera app would save
        // its picture.
        DeviceMedia.writePicture(new File(output.getPath()));
        // Hands back RESULT_OK with the same intent, as the camera would on success.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The camera picture fills slot 0, and the add slot follows: 2.
        await(() -> slots(form) == 2);
        assertEquals(output.getPath(), views(form, ImagePickerButton.class).get(0).imagePath);
    }
}
