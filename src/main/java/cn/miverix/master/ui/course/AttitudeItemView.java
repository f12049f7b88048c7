/*
 * Shows a titled row of five selectable point items with intro text, highlighting one item at a
 * time. Once the five point fields are bound, setupPoints gathers them into an ordered list and
 * makes this view their click handler. onClick then maps the clicked item's id to a zero-based
 * position for selectPoint and records a one-based number in selectedPoint. Every view field is
 * null until bound, so none of the methods may run before that.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import java.util.ArrayList;
import java.util.List;

public class AttitudeItemView extends RelativeLayout implements View.OnClickListener{
	
	List<PointItemView> pointItems;

	TextView titleText;
	
	PointItemView pointItem1;
	
	PointItemView pointItem2;
	
	PointItemView pointItem3;
	
	PointItemView pointItem4;
	
	PointItemView pointItem5;
		
	TextView introText;
	
	TextView pointText;
	
	public AttitudeItemView(Context context) {
		super(context);
	}
	
	public AttitudeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run only after all five point fields are set. The list keeps position order 0 to 4, and
	 * a null field would fail at setOnClickListener.
	 */
	void setupPoints(){
		pointItems = new ArrayList<PointItemView>();
		pointItems.add(pointItem1);
		pointItems.add(pointItem2);
		pointItems.add(pointItem3);
		pointItems.add(pointItem4);
		pointItems.add(pointItem5);
		Log.i("》》》》", "list "+pointItems.size());
		pointItem1.setOnClickListener(this);
		pointItem2.setOnClickListener(this);
		pointItem3.setOnClickListener(this);
		pointItem4.setOnClickListener(this);
		pointItem5.setOnClickListener(this);
	}
	
	/**
	 * Gives the item at position the default background and every other item the normal one. A
	 * position outside 0 to 4 resets all five to the normal background.
	 */
	public void selectPoint(int position){
		for(int i=0;i<pointItems.size();++i){
			if(i == position){
				pointItems.get(position).setBackgroundResource(R.drawable.point_item_default_background);
			}else{
				pointItems.get(i).setBackgroundResource(R.drawable.point_item_background);
			}
		}
	}
	
	public TextView getIntro(){
		return introText;
	}
	
	public String getIntroText(){
		return introText.getText().toString();
	}
	
	/**
	 * One-based: tapping image3 calls selectPoint(2) but stores 3. It stays 0 until a point is
	 * tapped, and calling selectPoint directly does not change it.
	 */
	public int selectedPoint;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1:
			this.selectPoint(0);
			selectedPoint = 1;
			break;
		case R.id.image2:
			this.selectPoint(1);
			selectedPoint = 2;
			break;
		case R.id.image3:
			this.selectPoint(2);
			selectedPoint = 3;
			break;
		case R.id.image4:
			this.selectPoint(3);
			selectedPoint = 4;
			break;
		case R.id.image5:
			this.selectPoint(4);
			selectedPoint = 5;
			break;

		default:
			break;
		}
	}
	
	public void setTitleText(String title){
		titleText.setText(title);
	}
	
}
