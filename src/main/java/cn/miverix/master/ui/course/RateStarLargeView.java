/*
 * ClassRateStarView with the large student-rate layout. Its tap handling matches the parent's: a
 * star tag such as "1002" becomes rating 2 and is reported only when it differs from the current
 * star.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.miverix.master.R;

public class RateStarLargeView extends ClassRateStarView implements View.OnClickListener{

	public RateStarLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_class_student_rate_large;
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
