/*
 * A list row that shows a name and a thumbnail read from a JSON node, plus a bottom divider that
 * is either full width or inset. The inflating subclass assigns the child views, so setUp and
 * setBottomLine only work on an inflated instance.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import com.overtake.base.JsonNode;

public class ListItemView extends RelativeLayout {

	TextView contentText;
	
	ImageView icon;
	
	LinearLayout container;
	
	ImageView bottomLine;
	
	TextView limitText;
	

	public ListItemView(Context context) {
		super(context);
	}

	public void setBottomLine( boolean complete ) {
		if ( complete ) {
			// The divider's params are cast to LinearLayout.LayoutParams, so its parent in the
			// layout must be a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();
			layoutParams.leftMargin = 0;
			bottomLine.setLayoutParams(layoutParams);
		}
		else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();
			// When not complete, the divider starts after a left margin of
			// global_margin_less_large instead of at the edge.
			layoutParams.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.global_margin_less_large);
			bottomLine.setLayoutParams(layoutParams);
		}
	}
	
	public void setUp(JsonNode value) {

		String logoUrl = value.getString("logo_url");
		String sname = value.getString("name");

		// An empty logo URL skips the load and leaves the current icon; otherwise the thumbnail
		// URL from ImageUrls is loaded.
		if (logoUrl.length() > 0) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(logoUrl), icon);
		}

		// A null name leaves whatever text the row already shows.
		if (sname != null) {
			contentText.setText(sname);
		}
	}
}
