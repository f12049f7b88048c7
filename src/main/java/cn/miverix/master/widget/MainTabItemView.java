/*
 * A tab item with an icon, a label and a count badge, whose views are bound by the inflating
 * subclass.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainTabItemView extends RelativeLayout {

	ImageView icon;

	TextView label;

    TextView badge;


	public MainTabItemView(Context context) {
		super(context);
	}
	
	/**
	 * Both arguments are resource ids: the first a drawable for the icon, the second a string for
	 * the label.
	 */
	public void setIconAndLabel(int  recId0 ,int  recId1 ) {
		icon.setImageResource(recId0);
        label.setText(recId1);
	}

	public void setNum(int count){
        // Zero or negative counts hide the badge; above 99 it shows "99+", so 150 reads "99+"
        // while 42 reads "42".
        if ( count>0 ) {
            if ( count>99 ) {
                badge.setText("99+");
            }
            else {
                badge.setText(String.valueOf(count));
            }
            badge.setVisibility(View.VISIBLE);
        }
        else {
            badge.setVisibility(View.GONE);
        }
    }
}
