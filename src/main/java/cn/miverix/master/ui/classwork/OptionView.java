/*
 * Renders one answer option as a key label, a title and a status image. setUp fills the two texts
 * from an option node. setSelect switches between a visible, selected image with green texts and a
 * hidden image with gray texts. All three fields are null until a subclass inflates the layout and
 * assigns them, so both methods need that first.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

public class OptionView extends RelativeLayout {

	TextView titleText,optionKey;
	ImageView statusImage;
	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public OptionView(Context context) {
		super(context);
	}
	
	public TextView getOptionKey() {
		return optionKey;
	}
	public ImageView getStatusImage() {
		return statusImage;
	}
	public TextView getTitleText() {
		return titleText;
	}

	public void setSelect(boolean isSelect){
		if(isSelect){
			statusImage.setSelected(true);
			statusImage.setVisibility(View.VISIBLE);
			titleText.setTextColor(getResources().getColor(R.color.global_color_green));
			optionKey.setTextColor(getResources().getColor(R.color.global_color_green));
		}else{
			statusImage.setSelected(false);
			// INVISIBLE instead of GONE keeps the image's space, so toggling selection does not
			// shift the row.
			statusImage.setVisibility(View.INVISIBLE);
			titleText.setTextColor(getResources().getColor(R.color.global_color_gray));
			optionKey.setTextColor(getResources().getColor(R.color.global_color_gray));
		}
	}

	public void setUp(final JsonNode json){
		titleText.setText(json.getString("content"));
		// The option_key value is formatted into the class_work_option string resource.
		optionKey.setText(getResources().getString(R.string.class_work_option,json.getString("option_key")));
	}
}
