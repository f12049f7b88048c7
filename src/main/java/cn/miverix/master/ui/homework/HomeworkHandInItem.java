/*
 * Row view for one student's hand-in. setUp shows the user's avatar thumbnail, a title built from
 * the user name, the hand-in time, and a marker whose visibility follows the flag field.
 * InflatedHomeworkHandInItem assigns its view fields.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.tormero.android.portable.data.ImageOptions;
import com.overtake.base.JsonNode;

public class HomeworkHandInItem extends RelativeLayout {

	ImageView logoImage;
	TextView timeText;
	TextView contentText;
	TextView reviewText;
	
	public HomeworkHandInItem(Context context) {
		super(context);
	}
	
	public void setUp(JsonNode data) {
		JsonNode user = data.getNode("user");
		// An empty logo_url skips the image load, so the ImageView keeps whatever it already
		// shows.
		if (user.getString("logo_url").length() > 0) {
			ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(user.getString("logo_url")), logoImage,
					ImageOptions.roundedSmallOptions);
		}
		
		contentText.setText(getResources().getString(R.string.homework_hand_in_title_format, user.getString("name")));
		timeText.setText(data.getString("ctime"));
		// flag 0 shows reviewText; any other value hides it with INVISIBLE.
		if (data.getInt("flag") == 0) {
			reviewText.setVisibility(View.VISIBLE);
		} else {
			reviewText.setVisibility(View.INVISIBLE);
		}
	}
}
