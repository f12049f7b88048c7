/*
 * Runs a camera-based barcode scanner screen. It shows the preview on a surface, decodes frames on
 * a background decode thread, and routes QR logins to a follow-up screen. The camera opens when
 * the surface exists: directly from initCamera, or later from surfaceCreated. openCamera then
 * creates a DecodeHandler, which starts the decode thread and drives a request-frame, decode and
 * retry loop through messages. Each pause, leave or destroy tears the handler down before closing
 * the camera driver. onResume and onBack call initCamera again to restart scanning.
 */
package cn.miverix.master.fragment.qrcode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.tormero.android.portable.barcode.camera.CameraManager;
import cn.tormero.android.portable.barcode.DecodeMessages.MessageId;
import cn.tormero.android.portable.barcode.DecodeThread;
import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.view.ViewFinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;

import java.io.IOException;
import java.util.Vector;

public class QrCodeScanFragment extends BaseFragment implements SurfaceHolder.Callback {

    private ViewFinderView viewFinder;
    /**
     * True between surfaceCreated and surfaceDestroyed; initCamera uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface = false;

    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean vibrate;
    private boolean playBeep;
    private MediaPlayer beepPlayer;
    private DecodeHandler decodeHandler;

    /**
     * Opens the camera at once if the preview surface already exists; otherwise it registers this
     * fragment as the surface callback so surfaceCreated opens it. It also turns the beep off when
     * the ringer mode is not normal, such as silent or vibrate. Vibration is always enabled.
     */
    private void initCamera() {
        Logger.log(this, "initDriver:");

        CameraManager.init(getBaseActivity());
        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getBaseActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * Rewinds the player after each beep so the next start() plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Builds the beep player at most once, since an existing beepPlayer skips the block. If
     * loading the raw sound fails, the player is left null, and playBeepAndVibrate then skips the
     * sound.
     */
    private void initBeepSound() {
        if (playBeep && beepPlayer == null) {
            if (getBaseActivity() != null) {
                getBaseActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.qrcode_found);
            try {
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Plays the beep only when it is enabled and loaded. The vibration lasts 200 milliseconds.
     */
    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrate && getBaseActivity() != null) {
            Vibrator vibrator = (Vibrator) getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200l);
        }
    }

    /**
     * If the driver fails to open, it returns before any DecodeHandler exists, so no decoding
     * starts. An existing handler is kept rather than replaced, so only one decode thread runs at
     * a time.
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (decodeHandler == null) {
            decodeHandler = new DecodeHandler(decodeFormats, characterSet);
        }
    }

    /**
     * Stops the decode thread before closing the driver, matching onPause. Nulling the handler
     * lets a later openCamera build a fresh one.
     */
    @Override
    public OTFragmentActivity.FragmentIntent onLeave() {
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_code_scan;
    }

    public ViewFinderView getViewFinder() {
        return viewFinder;
    }

    @Override
    protected void bindViews(ViewGroup parent) {

        setTitleResource(R.string.scan_title);
        setupLeftBackButton();

        CameraManager.init(getBaseActivity());

        viewFinder = (ViewFinderView) parent.findViewById(R.id.viewfinder_view);
    }

    /**
     * Gets a decoded result on the handler's thread. Empty text shows a toast and restarts
     * scanning. A QR code passes when it has the "zmr_" prefix, at least four underscore-separated
     * parts, and a second part equal to the server host. For example, "zmr_host_a_b" splits into
     * [zmr, host, a, b], and "host" is compared. Non-QR formats restart scanning silently. After a
     * screen is pushed, the state stays SUCCESS, so no new frames are requested.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        if (barcode != null) {
            getViewFinder().setResultBitmap(barcode);
        }
        if (resultString == null || resultString.equals("")) {
            showToast(R.string.qr_code_login_scan_failed);
            if (decodeHandler != null) {
                decodeHandler.sendEmptyMessage(MessageId.restartPreview.ordinal());
            }
        } else {

            if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                String[] items = resultString.split("_");
                // 600: login code accepted, 400: unrecognised code or one naming a host other
                // than the app's server, which would be sent the user's access token
                if (resultString.startsWith("zmr_") && items.length >= 4
                        && items[1].equals(Uri.parse(ServerConfig.getBaseUrl()).getHost())) {
                    pushFragment(QrCodeLoginFragment.class, resultString, true, 600);
                } else {
                    pushFragment(QrCodeLoginFragment.class, resultString, true, 400);
                }
            } else if (decodeHandler != null) {
                decodeHandler.sendEmptyMessage(MessageId.restartPreview.ordinal());
            }
        }
    }

    /**
     * Returning from the pushed screen reopens the camera, which restarts the decode loop.
     */
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent results) {
        initCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        initCamera();
    }

    /**
     * Stops the decode thread and waits for it before the camera driver closes, then calls super.
     */
    @Override
    public void onPause() {
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        super.onPause();
    }

    /**
     * Releases the beep player and repeats the same teardown as onPause for the handler and
     * driver.
     */
    @Override
    public void onDestroy() {
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The guard keeps the camera from opening twice for one surface lifetime.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    /**
     * Cleared so the next initCamera waits for a new surfaceCreated instead of using a gone
     * surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Runs on the thread that creates it, the caller of openCamera, and exchanges messages with
     * the decode thread. Message.what carries a MessageId ordinal.
     */
    public final class DecodeHandler extends Handler {
        private final DecodeThread decodeThread;

        private ScanState state;

        /**
         * The state starts as SUCCESS because restartPreviewAndDecode only acts from that state;
         * this first call requests the first frame and autofocus.
         */
        public DecodeHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
            decodeThread = new DecodeThread(this, decodeFormats, characterSet,
                    new PointCallback(QrCodeScanFragment.this.getViewFinder()));
            decodeThread.start();
            state = ScanState.SUCCESS;
            CameraManager.getInstance().startPreview();
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            // A what value outside the MessageId range throws here, because values() is indexed
            // directly.
            MessageId messageEnum = MessageId.values()[message.what];
            switch (messageEnum) {
                case autoFocus:
                    // Autofocus is requested again only while previewing, so the focus cycle stops
                    // once a result arrives or the handler quits.
                    if (state == ScanState.PREVIEW) {
                        CameraManager.getInstance().requestAutoFocus(this, MessageId.autoFocus.ordinal());
                    }
                    break;
                case restartPreview:
                    Log.d(" ", "Got restart preview message");
                    restartPreviewAndDecode();
                    break;
                case decodeSucceeded:
                    Log.d(" ", "Got decode succeeded message");
                    // Setting SUCCESS ends the frame loop until a restartPreview message arrives.
                    state = ScanState.SUCCESS;
                    Bundle bundle = message.getData();
                    Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
                    handleDecode((Result) message.obj, barcode);
                    break;
                case decodeFailed:
                    // A failed frame hands the next preview frame back to the decode thread,
                    // keeping the loop going.
                    state = ScanState.PREVIEW;
                    CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(),
                            MessageId.decode.ordinal());
                    break;
                default:
                    break;
            }
        }

        /**
         * Setting DONE makes restartPreviewAndDecode and autofocus requests no-ops. The join
         * blocks until the decode thread handles quit, and an interrupt ends the wait early. The
         * decode thread may have queued results before exiting, so those are removed afterwards to
         * keep handleDecode from running after teardown.
         */
        public void quitSynchronously() {
            state = ScanState.DONE;
            CameraManager.getInstance().stopPreview();

            Message quit = Message.obtain(decodeThread.getHandler(), MessageId.quit.ordinal());
            quit.sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
            }

            removeMessages(MessageId.decodeSucceeded.ordinal());
            removeMessages(MessageId.decodeFailed.ordinal());
        }

        /**
         * Only acts from SUCCESS. Repeated restart messages while previewing do nothing, and
         * nothing restarts after DONE.
         */
        private void restartPreviewAndDecode() {

            if (state == ScanState.SUCCESS) {
                state = ScanState.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MessageId.decode.ordinal());
                CameraManager.getInstance().requestAutoFocus(this, MessageId.autoFocus.ordinal());
                viewFinder.clearResultBitmap();
            }
        }
    }

    /**
     * Passes candidate points that the decoder reports to the view finder so it can mark them.
     */
    public final class PointCallback implements ResultPointCallback {

        private final ViewFinderView viewFinder;

        public PointCallback(ViewFinderView viewFinder) {
            this.viewFinder = viewFinder;
        }

        @Override
        public void foundPossibleResultPoint(ResultPoint point) {
            viewFinder.addPossibleResultPoint(point);
        }

    }

    /**
     * PREVIEW means a frame is being decoded, SUCCESS means the loop is idle after a result, and
     * DONE means the handler has quit.
     */
    private enum ScanState {
        PREVIEW, SUCCESS, DONE
    }
}
