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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.fragment.gallery.AlbumListInjectedFragment;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.fragment.gallery.InjectedGalleryFragment;
import cn.miverix.master.fragment.gallery.PhotoCreateBinderFragment;
import cn.miverix.master.fragment.gallery.PhotoPagerFragment;
import cn.miverix.master.fragment.gallery.PhotoPreviewBinderFragment;
import cn.miverix.master.widget.ImagePickerButton;
import cn.miverix.master.widget.ImagePickerView2;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.list.ListItem;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.gallery.GalleryHarness.map;
import static cn.miverix.master.MainScreen.texts;
import static cn.miverix.master.gallery.GalleryHarness.top;
import static cn.miverix.master.gallery.GalleryHarness.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G3 upload, G10 picking from the phone or the camera, G11 the preview before upload, M2 the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private GalleryHarness app;
    private FragmentHelperActivity activity;
    private final List<String> chosen = new ArrayList<String>();
    private final ImagesChosenCallback callback = (images, count) -> chosen.addAll(images);

    @Before
    public void setUp() throws Exception {
        app = new GalleryHarness("teacher", "teach123");
        DeviceMedia.install();
        DeviceMedia.add("Camera", "a.png");
        DeviceMedia.add("Camera", "b.png");
        DeviceMedia.add("Screenshots", "c.png");
        activity = app.launch(AlbumListInjectedFragment.class, null);
    }

    @After
    public void tearDown() {
        app.api.server.stop();
    }

    private static void tick(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.pick_album_pic_tick).performClick();
    }

    private View pickerView() throws Exception {
        return top(activity, ImagePickerInjectFragment.class).getView();
    }

    /** The picker's grid once it shows the given number of the phone's pictures. */
    private GridView pickerGrid(int pictures) throws Exception {
        final GridView grid = (GridView) pickerView().findViewById(R.id.imageGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == pictures);
        return grid;
    }

    /** The photo slots the upload form shows: the chosen pictures and one to add more. */
    private static int slots(View form) {
        int shown = 0;
        for (ImagePickerButton slot : views(form, ImagePickerButton.class)) {
            shown += slot.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void teacherPicksPreviewsAndUploadsPhotosToAnAlbum() throws Exception {
        final View albums = top(activity, AlbumListInjectedFragment.class).getView();
        await(() -> texts(albums).contains("Sports day"));
        GridView albumGrid = views(albums, GridView.class).get(0);
        albumGrid.performItemClick(null, 1, 0);
        final GridView photos = views(top(activity, InjectedGalleryFragment.class).getView(), GridView.class).get(0);
        await(() -> photos.getAdapter().getCount() == 3);
        photos.performItemClick(null, 0, 0);

        final View form = top(activity, PhotoCreateBinderFragment.class).getView();
        assertTrue(texts(form).contains("Sports day"));
        await(() -> views(form, ImagePickerButton.class).size() > 0);
        views(form, ImagePickerButton.class).get(0).findViewById(R.id.pictureIcon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        GridView picker = pickerGrid(3);
        tick(picker, 0);
        tick(picker, 1);
        pickerView().findViewById(R.id.bar_right).performClick();

        top(activity, PhotoCreateBinderFragment.class);
        await(() -> slots(form) == 3);
        views(form, ImagePickerButton.class).get(0).findViewById(R.id.pictureIcon).performClick();
        final View preview = top(activity, PhotoPreviewBinderFragment.class).getView();
        await(() -> texts(preview).contains("1 / 2"));
        preview.findViewById(R.id.bar_right).performClick();
        confirm();
        await(() -> texts(preview).contains("1 / 1"));
        preview.findViewById(R.id.bar_left).performClick();

        top(activity, PhotoCreateBinderFragment.class);
        await(() -> slots(form) == 2);
        ((EditText) form.findViewById(R.id.introText)).setText("Class photo");
        form.findViewById(R.id.bar_right).performClick();

        top(activity, InjectedGalleryFragment.class);
        await(() -> photos.getAdapter().getCount() == 4);
        assertEquals("Class photo", ((ListItem<com.overtake.base.JsonNode>) photos.getAdapter().getItem(1)).getData().getString("intro"));
    }

    @Test
    public void thePickerKeepsToItsLimitAndShowsOnePhoneAlbum() throws Exception {
        ImagePickerView2.pickImage(activity, 2, callback, 0);
        GridView picker = pickerGrid(3);
        tick(picker, 0);
        tick(picker, 1);
        tick(picker, 2);
        assertEquals("最多只能选择 2 张图片", ShadowToast.getTextOfLatestToast());
        pickerView().findViewById(R.id.bar_right).performClick();
        assertEquals(2, chosen.size());

        ImagePickerView2.pickImage(activity, 2, callback, 0);
        pickerGrid(3);
        ListView albums = (ListView) pickerView().findViewById(R.id.albumList);
        assertEquals(3, albums.getAdapter().getCount());
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 0);
        pickerGrid(1);
        assertTrue(texts(pickerView().findViewById(R.id.albumNameGroup)).contains("Screenshots"));
    }

    @Test
    public void theCameraHandsItsPictureBackThroughResultCode100() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();

        ImagePickerView2.pickImage(activity, 1, callback, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DeviceMedia.writePicture(new File(output.getPath()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(output.getPath()), chosen);
    }

    @Test
    public void attachedImagesOpenFullScreenAndOneIsSaved() throws Exception {
        String url = System.getProperty("master.api.host") + "/files/album_photo.png";
        ImagePreviewFragment.launchFromFileList(activity, Arrays.asList(
                map("file", map("key", url)), map("file", map("key", url + "?copy"))), 1);
        final View viewer = top(activity, PhotoPagerFragment.class).getView();
        await(() -> texts(viewer).contains("2 / 2"));
        viewer.findViewById(R.id.saveButton).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到 ".length())).length() > 0);
    }
}
