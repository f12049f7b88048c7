/*
 * Draws a cropping overlay: a centered square window with a side of the width minus 100,
 * surrounded by a translucent dark mask and outlined by a 2-pixel white border. Each draw
 * recomputes the geometry from the current size, so it follows any resize. For example, a 600 by
 * 1000 view gets a 500-pixel square from y 250 to 750, with masks above, below, and in the
 * 50-pixel bands on the left and right.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/***
 * Clip image part view
 */
public class ClipImageBorderView extends View {

    /**
     * Reused on every draw; its color and stroke width are reset each time before use.
     */
    private Paint borderPaint = new Paint();

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // clip area: a centered square with a 50px margin on each side
        int width = getWidth();
        int height = getHeight();
        // The square's side comes from the width alone, and height only decides where it sits
        // vertically, using integer division.
        int clipInnerWidth = width - 100;
        int clipInnerHeight = clipInnerWidth;

        borderPaint.setColor(0xAA000000);

        // The top and bottom bands span the full width, while the two side bands cover only the
        // square's height, so the four rectangles do not overlap.
        canvas.drawRect(0, 0, width, (height - clipInnerHeight) / 2, borderPaint);
        canvas.drawRect(0, (height + clipInnerHeight) / 2, width, height, borderPaint);
        canvas.drawRect(0, (height - clipInnerHeight) / 2, 50, (height + clipInnerHeight) / 2, borderPaint);
        canvas.drawRect(50 + clipInnerWidth, (height - clipInnerHeight) / 2, width, (height + clipInnerHeight) / 2, borderPaint);

        borderPaint.setColor(0xffffffff);
        borderPaint.setStrokeWidth(2);
        canvas.drawLine(50, (height - clipInnerHeight) / 2, width - 50, (height - clipInnerHeight) / 2, borderPaint);
        canvas.drawLine(50, (height + clipInnerHeight) / 2, width - 50, (height + clipInnerHeight) / 2, borderPaint);
        canvas.drawLine(50, (height - clipInnerHeight) / 2, 50, (height + clipInnerHeight) / 2, borderPaint);
        canvas.drawLine(width - 50, (height - clipInnerHeight) / 2, width - 50, (height + clipInnerHeight) / 2, borderPaint);
    }
}
