package cn.miverix.master.fragment.home;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.fragment.qrcode.QrCodeLoginFragment;
import cn.miverix.master.fragment.qrcode.QrCodeScanFragment;
import cn.tormero.android.portable.barcode.camera.CameraManager;

import stubs.server.QrLoginServer;

import static cn.miverix.master.ApiStandIn.await;
import static cn.miverix.master.MainScreen.start;
import static cn.miverix.master.MainScreen.tab;
import static cn.miverix.master.MainScreen.text;
import static cn.miverix.master.MainScreen.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code from the desktop, confirming or cancelling the web login and logging the web out. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private QrLoginServer web;

    @Before
    public void setUp() throws Exception {
        // the phone plays its found-sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = start(api, "teacher", "teach123");
        main = controller.get();
        web = new QrLoginServer(api.server);
        web.start();
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Opens the scan screen with the desktop's scan button and holds the camera over a QR code of
     * the text: the surface comes up, and the camera hands the scan screen each preview frame it
     * asks for, the code a pixel further on each time as in a hand (zxing misses a few codes in a
     * thousand at one spot, and the screen then asks for the next frame).
     */
    private View scan(final String text) throws Exception {
        tab(main, 0).getView().findViewById(R.id.scanButton).performClick();
        SurfaceView preview = (SurfaceView) top(main, QrCodeScanFragment.class).getView().findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        final Camera camera = (Camera) field.get(CameraManager.getInstance());
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int[] frames = {0};
        await(() -> {
            if (top(main) instanceof QrCodeLoginFragment) {
                return true;
            }
            shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height, frames[0]++ % 4));
            return false;
        });
        return top(main, QrCodeLoginFragment.class).getView();
    }

    /** A camera frame (NV21: its luminance plane first) with the code on white, moved from the middle. */
    private static byte[] frame(String text, int width, int height, int moved) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(y + (height - side) / 2) * width + x + (width - side) / 2 + moved] = 0;
                }
            }
        }
        return frame;
    }

    private static String uuid(String code) {
        return code.substring(code.lastIndexOf('_') + 1);
    }

    @Test
    public void scanningALoginCodeAsksToConfirmAndCancelPutsTheCodeBack() throws Exception {
        final String code = web.newCode();
        View confirm = scan(code);
        assertEquals(main.getString(R.string.qr_code_login_confirm), text(confirm, R.id.bar_text_middle));
        await(() -> "scanned".equals(web.state(uuid(code))));

        confirm.findViewById(R.id.qrcode_cancel).performClick();
        await(() -> "waiting".equals(web.state(uuid(code))));
        top(main, QrCodeScanFragment.class);
    }

    @Test
    public void confirmingLogsTheWebInAndItCanBeLoggedOut() throws Exception {
        final String code = web.newCode();
        final View confirm = scan(code);
        await(() -> "scanned".equals(web.state(uuid(code))));
        confirm.findViewById(R.id.qrcode_submit).performClick();
        final String succeeded = main.getString(R.string.qr_code_login_succeed_hint);
        await(() -> succeeded.equals(text(confirm, R.id.qrcode_text_hint)));
        assertEquals("teacher", web.state(uuid(code)));
        assertEquals(main.getString(R.string.qr_code_login_succeed_button_logout), text(confirm, R.id.qrcode_cancel));

        confirm.findViewById(R.id.qrcode_cancel).performClick();
        await(() -> "waiting".equals(web.state(uuid(code))));
        top(main, DesktopFragment.class);
    }

    @Test
    public void aCodeThatIsNoLoginCodeOrNamesAnotherServerShowsTheCheckFailedScreen() throws Exception {
        // the second: a login code's layout with a host that is not the app's server
        for (String code : new String[] {"https://example.com/zmr_page", "zmr_web.other.example_8080_" + uuid(web.newCode())}) {
            View failed = scan(code);
            assertEquals(main.getString(R.string.qr_code_login_check_failed), text(failed, R.id.bar_text_middle));
            assertEquals(main.getString(R.string.qr_code_login_check_failed_hint), text(failed, R.id.qrcode_text_hint));
            assertEquals(View.INVISIBLE, failed.findViewById(R.id.qrcode_submit).getVisibility());
            failed.findViewById(R.id.bar_left).performClick();
            top(main, DesktopFragment.class);
        }
    }
}
