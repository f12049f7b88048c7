/*
 * ClassRateStarView with the vertical student-rate layout. A tap turns the star's tag, such as
 * "1005", into rating 5 and reports it to the listener only when it differs from the current star.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.miverix.master.R;

public class RateStarVerticalView extends ClassRateStarView implements View.OnClickListener{

	public RateStarVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_class_student_rate_vertical;
	}

	@Override
	public void onClick(View currentStar) {
		int starCount = Integer.parseInt((String) currentStar.getTag()) - 1000;
		if(starCount != star){
			if(starListener != null){
				starListener.onStarSelected(starCount);
			}
		}
	}

	
}
