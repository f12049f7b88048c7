package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the full height of all its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
public class StretchListView extends ListView {

	public StretchListView(Context context) {
		super(context);
	}

	public StretchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured. The shift keeps the size within the
		// bits a MeasureSpec has for it, since the top two hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
