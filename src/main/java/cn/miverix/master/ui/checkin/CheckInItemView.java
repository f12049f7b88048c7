/*
 * Student cell for check-in. It loads a rounded thumbnail logo, shows the name, and shows an
 * attendance icon selected by drawable level. CheckInItemViewImpl sets logoSize and calls
 * buildImageOptions while constructing, so imageOptions is ready before setUp runs.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.overtake.base.JsonNode;

public class CheckInItemView extends LinearLayout {

	ImageView logoImage, iconImage;

	TextView nameText;

	DisplayImageOptions imageOptions;

	/**
	 * Logo size in pixels. It must be set before buildImageOptions, because the corner radius is
	 * taken from it.
	 */
	int logoSize;

	public CheckInItemView(Context context) {
		super(context);
	}

	// round logo: corner radius is half the logo size
	void buildImageOptions(){
		imageOptions =
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(logoSize / 2)).build();
	}

	public void setUp(JsonNode studentNode) {
		String logoUrl = ImageUrls.getThumbUrl(studentNode.getString("logo_url"));
		ImageLoader.getInstance().displayImage(logoUrl, logoImage, imageOptions);
		nameText.setText(studentNode.getString("name"));
		int status = studentNode.getInt("attendance");
		// A status of 0 or below hides the icon but keeps its space. Any positive code, for
		// example 3, becomes the image level, letting the drawable choose by level.
		if (status < 1) {
			iconImage.setVisibility(View.INVISIBLE);
		} else {
			iconImage.setImageLevel(status);
			iconImage.setVisibility(View.VISIBLE);
		}
	}
}
