/*
 * Subclasses TeaToStuItemView only to return the vertical student-rate layout from getLayoutID.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;

import cn.miverix.master.R;

public class ClassRateStarAttitudeView extends TeaToStuItemView {

	public ClassRateStarAttitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_class_student_rate_vertical;
	}

}
