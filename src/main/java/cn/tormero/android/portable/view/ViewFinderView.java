package cn.tormero.android.portable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.miverix.master.R;
import cn.tormero.android.portable.barcode.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框 (ZXing ViewfinderView): lays a dark mask over the camera preview outside the framing
 * rect, draws the frame corners, a blinking laser line and the possible result points the decoder
 * reports. Once a result bitmap is set, it is shown inside the frame instead.
 */
public final class ViewFinderView extends View {

	/**
	 * An 8-step fade up and down. At 80 ms per frame, one blink takes 640 ms.
	 */
	private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 80L;
	private static final int OPAQUE = 0xFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private final int cornerLength;
	private final int cornerWidth;
	private Bitmap resultBitmap;
	private int scannerAlpha;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.viewfinder_result_view);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
		resultPointColor = getResources().getColor(R.color.viewfinder_possible_result_points);
		cornerLength = getResources().getDimensionPixelSize(R.dimen.viewfinder_corner_length);
		cornerWidth = getResources().getDimensionPixelSize(R.dimen.viewfinder_corner_width);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.getInstance();
		// Nothing is drawn until CameraManager.init has run.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// The mask covers the four sides around the frame.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// setColor also set the mask color's alpha, so alpha is reset here to draw the bitmap
			// fully opaque.
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			// Returning here also ends the redraw loop while a result is shown.
			return;
		}

		// Four corners of the frame.
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// A blinking laser line through the middle shows that scanning runs.
		paint.setColor(laserColor);
		// setAlpha after setColor overrides the color's own alpha. The step advances once per
		// draw, so ANIMATION_DELAY sets the blink speed.
		paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		// A line three pixels thick, from middle - 1 to middle + 2.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		// Points come in the coordinates of the cropped preview frame, scaled here onto the frame.
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		// A zero-size preview rect keeps scale 1 to avoid dividing by zero. A 720-wide frame over
		// a 480-wide crop gives 1.5, so point x 100 lands 150 px right of frame.left.
		float scaleX = previewFrame.width() > 0 ? frame.width() / (float) previewFrame.width() : 1f;
		float scaleY = previewFrame.height() > 0 ? frame.height() / (float) previewFrame.height() : 1f;
		List<ResultPoint> currentPossible;
		List<ResultPoint> currentLast;
		// The lists are swapped under the same lock as addPossibleResultPoint, so the decode
		// thread fills a fresh list while this one is drawn. New points are drawn large, the
		// previous batch small and half transparent. A draw with no new points clears the old
		// ones.
		synchronized (this) {
			currentPossible = possibleResultPoints;
			currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
			}
		}
		if (!currentPossible.isEmpty()) {
			paint.setAlpha(OPAQUE);
			paint.setColor(resultPointColor);
			for (ResultPoint point : currentPossible) {
				canvas.drawCircle(frame.left + (int) (point.getX() * scaleX), frame.top + (int) (point.getY() * scaleY), 6.0f, paint);
			}
		}
		if (currentLast != null) {
			paint.setAlpha(OPAQUE / 2);
			paint.setColor(resultPointColor);
			for (ResultPoint point : currentLast) {
				canvas.drawCircle(frame.left + (int) (point.getX() * scaleX), frame.top + (int) (point.getY() * scaleY), 3.0f, paint);
			}
		}

		// Only the frame needs redrawing for the animation.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Shows the decoded code's picture in the frame until clearResultBitmap.
	 */
	public void setResultBitmap(Bitmap bitmap) {
		resultBitmap = bitmap;
		invalidate();
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Called on the decode thread for each point the reader finds.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		// This uses the same lock as the swap in onDraw.
		synchronized (this) {
			possibleResultPoints.add(point);
		}
	}
}
