package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.c.b_2;
import com.overtake.base.JsonNode;

public class CheckInItemView extends LinearLayout {

	ImageView logoImage, iconImage;

	TextView nameText;

	c_2 imageOptions;

	int logoSize;

	public CheckInItemView(Context context) {
		super(context);
	}

	// round logo: corner radius is half the logo size
	void buildImageOptions(){
		imageOptions =
		new c_2.a_2().a(true).c(true)
				.d(true)
				.a(new b_2(logoSize / 2)).a();
	}

	public void setUp(JsonNode studentNode) {
		String logoUrl = ImageUrls.getThumbUrl(studentNode.getString("logo_url"));
		d_2.a().a(logoUrl, logoImage, imageOptions);
		nameText.setText(studentNode.getString("name"));
		int status = studentNode.getInt("attendance");
		// A status below 1 hides the icon but keeps its space; otherwise the status is used as the
		// drawable level.
		if (status < 1) {
			iconImage.setVisibility(View.INVISIBLE);
		} else {
			iconImage.setImageLevel(status);
			iconImage.setVisibility(View.VISIBLE);
		}
	}
}
