/*
 * An image view driven entirely by its own matrix. On layout it scales the drawable to just cover
 * a square clip area and centers it. Pinch gestures then scale it and drags with any number of
 * fingers move it, and each change is followed by a correction that pulls the image back over the
 * clip square. The square spans the view's width less 50px on each side and is centered
 * vertically. getClippedBitmap draws the view and crops that square.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/***
 * Image that can be zoomed and moved under a ClipImageBorderView; the clip area is the same centered
 * square, 50px in from the left and right edges, and the image always covers it.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Inset of the clip square on each side; getClipSize, keepClipCovered and getClippedBitmap all
     * depend on it.
     */
    private static final int HORIZONTAL_PADDING = 50;
    /**
     * Zoom cap, as a multiple of minScale.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private final Matrix imageMatrix = new Matrix();
    /**
     * Reused buffer for reading the matrix's scale.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;

    // the smallest scale that still covers the clip square
    private float minScale = 1f;
    /**
     * Cleared on a new drawable so the next layout refits it even when the size has not changed.
     */
    private boolean fitted;
    /**
     * Previous focal point of the drag, reset whenever the pointer count changes so adding or
     * lifting a finger does not make the image jump.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes setImageMatrix decide how the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits too, which discards any zoom and pan.
        if (changed || !fitted) {
            fitImage();
        }
    }

    /**
     * Scales the image so that it just covers the clip square and centers it on the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int clipSize = getClipSize();
        // Skips before the first layout (width 0) or for drawables with no intrinsic size; fitted
        // stays false, so a later layout retries.
        if (drawable == null || clipSize <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio covers both sides: a 400px clip and an 800x1600 image give max(0.5,
        // 0.25) = 0.5, so 400x800.
        minScale = Math.max((float) clipSize / dw, (float) clipSize / dh);
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        // Centering on the whole view also centers on the clip square, which shares the view's
        // center.
        imageMatrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
        setImageMatrix(imageMatrix);
        fitted = true;
    }

    private int getClipSize() {
        return getWidth() - HORIZONTAL_PADDING * 2;
    }

    private float getScale() {
        imageMatrix.getValues(matrixValues);
        // The scale is kept uniform, so the x scale stands for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The drawable's bounds in view coordinates; an empty rect when there is no drawable.
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image back so that no edge of the clip square is left uncovered.
     */
    private void keepClipCovered() {
        RectF rect = getImageRect();
        int clipSize = getClipSize();
        float clipLeft = HORIZONTAL_PADDING;
        float clipRight = clipLeft + clipSize;
        float clipTop = (getHeight() - clipSize) / 2f;
        float clipBottom = clipTop + clipSize;
        float dx = 0, dy = 0;
        // One correction per axis is enough: the image is at least as large as the square, so only
        // one edge per axis can be uncovered. An image left at 70 with clipLeft 50 gives dx = -20.
        if (rect.left > clipLeft) {
            dx = clipLeft - rect.left;
        } else if (rect.right < clipRight) {
            dx = clipRight - rect.right;
        }
        if (rect.top > clipTop) {
            dy = clipTop - rect.top;
        } else if (rect.bottom < clipBottom) {
            dy = clipBottom - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // keeps the scale between the covering scale and four times it
        float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_SCALE_TIMES));
        factor = target / scale;
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Zooming out about the focus can open a gap at a clip edge, so the image is shifted back
        // before it is drawn.
        keepClipCovered();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, and the pan below also runs during a pinch, following the
        // fingers' midpoint.
        scaleDetector.onTouchEvent(event);

        // the drag follows the center of all pointers
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepClipCovered();
                    setImageMatrix(imageMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the first event of the next gesture reset the last point.
                lastPointerCount = 0;
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Returns what is shown inside the clip square, at the view's pixel size.
     */
    public Bitmap getClippedBitmap() {
        int clipSize = getClipSize();
        // Draws the whole view, with its matrix applied, into an offscreen bitmap the size of the
        // view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        // Crops the square at (50, (height - clipSize) / 2); the result has the view's pixel size,
        // not the source image's resolution.
        return Bitmap.createBitmap(bitmap, HORIZONTAL_PADDING, (getHeight() - clipSize) / 2, clipSize, clipSize);
    }
}
