package cn.tormero.android.portable.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.tormero.android.portable.camera.decode.AutoFocusHandler;
import cn.tormero.android.portable.camera.decode.YuvLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理类 (ZXing 式): opens the back camera for a portrait scan screen, runs the preview and
 * hands single preview frames and auto-focus results to handlers. The frames stay in the camera's
 * landscape layout; DecodeHandler turns them upright before building the luminance source.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	/**
	 * Bounds of the framing square's side, in screen pixels.
	 */
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;

	private static CameraManager cameraManager;

	private final Context context;
	private final PreviewCallback previewCallback = new PreviewCallback();
	private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;

	/**
	 * Makes the single instance on first call; later calls keep it.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			// The application context is kept, so the static instance does not hold on to an
			// activity.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	/**
	 * Null until init has been called.
	 */
	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the surface; does nothing when it is already open.
	 * Camera.open throws a RuntimeException when the camera is busy or not permitted.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			// The preview size is chosen once per instance. Each newly opened camera still needs
			// the parameters set again.
			if (!initialized) {
				initialized = true;
				initFromCameraParameters(camera);
			}
			setDesiredCameraParameters(camera);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			// The rects are dropped so they are worked out again after the next open. The screen
			// size stays cached.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending one-shot callback is removed and the handlers are cleared, so no frame
			// or focus result reaches a handler after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusHandler.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent once to the handler: what = message, arg1/arg2 = the frame's
	 * width and height, obj = the Y plane bytes.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			// One-shot: every frame wanted must be requested again.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler.setHandler(handler, message);
			try {
				camera.autoFocus(autoFocusHandler);
			} catch (RuntimeException e) {
				// Some cameras have no auto focus; scanning goes on without it.
				Log.w(TAG, "Unexpected exception while focusing", e);
			}
		}
	}

	/**
	 * The square on screen, in screen pixels, that the user aims at the code: three quarters of
	 * the shorter side, centred.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// A 1080x1920 screen gives 810, which is capped to 720 and placed at left 180, top
			// 600. A side below 240 is raised to 240 but never beyond the shorter screen side.
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			if (side < MIN_FRAME_SIZE) {
				side = Math.min(MIN_FRAME_SIZE, Math.min(screen.x, screen.y));
			} else if (side > MAX_FRAME_SIZE) {
				side = MAX_FRAME_SIZE;
			}
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rect in the coordinates of an upright (rotated) preview frame, which is
	 * cameraResolution.y wide and cameraResolution.x tall.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point screen = getScreenResolution();
			// Before the camera is opened there is no preview size, so screen coordinates are
			// returned and not cached. A later call then scales them properly.
			if (cameraResolution == null) {
				return rect;
			}
			// Screen x maps onto the upright frame's width, which is cameraResolution.y. With a
			// 1280x720 preview on a 1080x1920 screen, left 180 becomes 120 and top 600 becomes
			// 400.
			rect.left = rect.left * cameraResolution.y / screen.x;
			rect.right = rect.right * cameraResolution.y / screen.x;
			rect.top = rect.top * cameraResolution.x / screen.y;
			rect.bottom = rect.bottom * cameraResolution.x / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * Crops the upright frame to the framing rect; a rect that does not fit the frame falls back to
	 * the whole frame.
	 */
	public YuvLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// A rect outside the frame would make the crop read past the data, so the whole frame is
		// used.
		if (rect.left < 0 || rect.top < 0 || rect.width() <= 0 || rect.height() <= 0
				|| rect.right > width || rect.bottom > height) {
			return new YuvLuminanceSource(data, width, height, 0, 0, width, height);
		}
		return new YuvLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
	}

	private Point getScreenResolution() {
		if (screenResolution == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
		}
		return screenResolution;
	}

	private void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		// Preview sizes are landscape, so a portrait screen is compared with its sides swapped.
		Point landscape = screen.x < screen.y ? new Point(screen.y, screen.x) : screen;
		cameraResolution = findBestPreviewSize(parameters.getSupportedPreviewSizes(), landscape);
		// Null only when the camera lists no sizes; its current preview size is kept then.
		if (cameraResolution == null) {
			Camera.Size size = parameters.getPreviewSize();
			cameraResolution = new Point(size.width, size.height);
		}
		Log.d(TAG, "Screen resolution: " + screen + ", camera resolution: " + cameraResolution);
	}

	private void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		// The scan screen is portrait.
		camera.setDisplayOrientation(90);
	}

	private static Point findBestPreviewSize(List<Camera.Size> sizes, Point landscape) {
		if (sizes == null) {
			return null;
		}
		Point best = null;
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// The distance is the sum of the width and height gaps, and a tie keeps the earlier
			// size. Against 1920x1080, the size 1280x720 scores 1000.
			int diff = Math.abs(size.width - landscape.x) + Math.abs(size.height - landscape.y);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = new Point(size.width, size.height);
			}
		}
		return best;
	}

	/**
	 * One-shot: the frame goes to the handler set last, which is then dropped.
	 */
	private final class PreviewCallback implements Camera.PreviewCallback {

		private Handler handler;
		private int messageWhat;

		void setHandler(Handler handler, int message) {
			this.handler = handler;
			this.messageWhat = message;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (handler != null && cameraResolution != null) {
				// arg1 and arg2 are the camera's landscape width and height, not the upright
				// frame's.
				Message message = handler.obtainMessage(messageWhat, cameraResolution.x, cameraResolution.y, data);
				message.sendToTarget();
				// The handler is dropped so a late second callback sends nothing.
				handler = null;
			} else {
				Log.d(TAG, "Got preview callback, but no handler for it");
			}
		}
	}
}
