/*
 * A clickable action tile showing an icon, a name, an optional count and an alert icon. A tap
 * anywhere on it is passed to the ActionClickListener given in bind.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScheduleActionView extends RelativeLayout implements View.OnClickListener{

	public ScheduleActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The whole tile, not a child, receives clicks.
		setOnClickListener(this);
	}

	public static interface ActionClickListener{
		void onActionClick(ScheduleActionView actionView);
	}
	
	ImageView alertIcon;
	
	ImageView icon;
	
	TextView numText;
	
	TextView nameText;
	
	public ActionClickListener listener;
	
	/**
	 * name is a string resource id, passed to setText(int). The child views must be bound first.
	 */
	public void bind(int iconRes, int name, ActionClickListener listener){
		this.listener = listener;
		icon.setImageResource(iconRes);
		nameText.setText(name);
	}
	
	/**
	 * With load true and num 3, the count reads "（ 3 ）". The alert shows whenever num is 0 or
	 * less, even when load is false. INVISIBLE keeps the space the views take.
	 */
	public void updateNumAndAlert(boolean load, int num){
		if(load){
			numText.setVisibility(VISIBLE);
			numText.setText(String.format("（ %d ）", num));
		}else{
			numText.setVisibility(INVISIBLE);
		}
		if(num <= 0){
			alertIcon.setVisibility(VISIBLE);
		}else{
			alertIcon.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Same count handling as updateNumAndAlert, but leaves the alert icon unchanged.
	 */
	public void setNum(boolean load, int num){
		if(load){
			numText.setVisibility(VISIBLE);
			numText.setText(String.format("（ %d ）", num));
		}else{
			numText.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onActionClick(this);
		}
	}
	
}
