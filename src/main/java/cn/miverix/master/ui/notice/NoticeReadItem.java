/*
 * Row in the read-detail list. It shows a person's round thumbnail, their name and a tick that is
 * green when they confirmed the notice and neutral otherwise. photoSize must be set before
 * buildOptions runs, and buildOptions must run before setUp, because setUp loads the image with
 * displayOptions.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

public class NoticeReadItem extends RelativeLayout {

	ImageView iconImage;
	TextView nameText;
	ImageView picImage;
	
	/**
	 * Pixel size of the photo; its half is the rounding radius.
	 */
	int photoSize;
	
	DisplayImageOptions displayOptions;
	
	public NoticeReadItem(Context context) {
		super(context);
	}
	
	/**
	 * Uses photoSize / 2 as the corner radius, which rounds a square photo into a circle. For
	 * example, a photoSize of 80 gives a radius of 40. Images are cached in memory and on disk.
	 */
	void buildOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(photoSize / 2)).build();
	}
	
	public void setUp(JsonNode request) {
		ImageLoader.getInstance().displayImage(
				ImageUrls.getThumbUrl(request.getString("logo_url")), picImage,
				displayOptions);
		// A confirmed entry gets the green tick; an unconfirmed one gets the normal tick.
		if (request.getBoolean("confirmed")) {
			iconImage.setBackgroundResource(R.drawable.album_button_tick_green);
		} else {
			iconImage.setBackgroundResource(R.drawable.notice_read_button_tick_normal);
		}
		nameText.setText(request.getString("name"));
	}

}
