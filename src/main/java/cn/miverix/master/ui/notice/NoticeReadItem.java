package cn.miverix.master.ui.notice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;

import com.c.a.b.c_2;
import com.c.a.b.c.b_2;
import com.c.a.b.d_2;
import com.overtake.base.JsonNode;

/**
 * One person's row in the read-detail list, with a tick that marks confirmation.
 */
public class NoticeReadItem extends RelativeLayout {

	ImageView iconImage;
	TextView nameText;
	ImageView picImage;
	
	int photoSize;
	
	c_2 displayOptions;
	
	public NoticeReadItem(Context context) {
		super(context);
	}
	
	/**
	 * photoSize must be set before this runs. The corner radius is half the photo size, so the
	 * avatar is drawn as a circle. Example: a size of 80 px gives a radius of 40.
	 */
	void buildOptions() {
		displayOptions = new c_2.a_2()
				.a(true).c(true).d(true)
				.a(new b_2(photoSize / 2)).a();
	}
	
	public void setUp(JsonNode request) {
		d_2.a().a(
				ImageUrls.getThumbUrl(request.getString("logo_url")), picImage,
				displayOptions);
		// Unconfirmed people get a neutral tick rather than none, so every row looks the same.
		if (request.getBoolean("confirmed")) {
			iconImage.setBackgroundResource(R.drawable.album_button_tick_green);
		} else {
			iconImage.setBackgroundResource(R.drawable.notice_read_button_tick_normal);
		}
		nameText.setText(request.getString("name"));
	}

}
