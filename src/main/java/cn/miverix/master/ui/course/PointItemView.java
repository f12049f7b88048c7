/*
 * A focusable point item with a default background. It also reads an optional image background
 * from the first HomeMetro attribute and applies it to pointImage once that child is bound.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

public class PointItemView extends RelativeLayout{

	public PointItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setBackgroundResource(R.drawable.point_item_background);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.HomeMetro);
		if (ta != null) {
			if (ta.hasValue(0)) {
				// Without that attribute, backgroundRes stays 0.
				backgroundRes = ta.getResourceId(0, 0);
			}
			ta.recycle();
		}
	}
	
	int backgroundRes;
	
	ImageView pointImage;
	
	void applyBackground(){
		pointImage.setBackgroundResource(backgroundRes);
	}
	
}
