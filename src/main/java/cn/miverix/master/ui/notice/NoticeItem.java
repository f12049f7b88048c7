/*
 * Row view for one notice in a list. setUp writes the title, time, HTML content, an optional
 * thumbnail and a "new" badge from a single JSON item. The subclass fills in the view fields.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.text.HtmlTextLoader;

public class NoticeItem extends RelativeLayout {

	ImageView logoImage;
	ImageView newFlagImage;
	TextView timeText;
	TextView titleText;
	TextView contentText;

	public NoticeItem(Context context) {
		super(context);
	}

	public void setUp(JsonNode item) {
		titleText.setText(item.getString("title"));
		timeText.setText(item.getString("ctime"));
		HtmlTextLoader.from(item.getString("content")).into(
				contentText);
		// An empty logo_url leaves logoImage as it was. Only a non-empty url is turned into a
		// thumbnail url and loaded.
		if(item.getString("logo_url").length()>0){
			String middleUrl = item.getString("logo_url");
			middleUrl = ImageUrls.getThumbUrl(middleUrl);
			ImageLoader.getInstance().displayImage(middleUrl, logoImage);
		}
		
		// The badge is shown only when is_new equals 1; any other value hides it with GONE.
		if(item.getInt("is_new") == 1){
			newFlagImage.setVisibility(View.VISIBLE);
		}else{
			newFlagImage.setVisibility(View.GONE);
		}
	}

}
