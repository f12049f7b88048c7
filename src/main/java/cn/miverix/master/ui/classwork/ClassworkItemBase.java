/*
 * Shows one row of a classwork list. bindData loads a thumbnail and sets the content and an index
 * label. setBottomLine indents the divider except under the last row. The view fields are assigned
 * by a subclass once its layout is inflated.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;

public class ClassworkItemBase extends RelativeLayout {

	TextView indexText,contentText;
	ImageView icon,bottomLine;
	public ClassworkItemBase(Context context) {
		super(context);
	}

	public void bindData(String url,String content,int index){
		// An empty url skips loading and leaves the icon's current image; a null url throws on
		// length().
		if(url.length()> 0){
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(url), icon);
		}
		contentText.setText(content);
		// For index 3 the label reads "3题".
		indexText.setText(String.format("%d题", index));
	}
	public void setBottomLine(boolean isLastItem) {
		if(isLastItem){
			// The cast holds only while the divider's parent in the row layout is a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
			params.leftMargin = 0;
			bottomLine.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_margin_less_large);
			bottomLine.setLayoutParams(params);
		}
	}
}
