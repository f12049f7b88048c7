/*
 * A class list row that setUp fills from a JSON node with the name, the time range and a status
 * line. The view fields are expected to be assigned by a subclass before setUp runs.
 */
package cn.miverix.master.ui.portal;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import com.overtake.base.JsonNode;

public class PortalClassItemBase extends RelativeLayout {
  ImageView topLine;
  ImageView bottomLine;
  TextView processText;
  TextView titleText;
  TextView timeText;
  ImageView arrowImage;
  
  LinearLayout classItem;

  public PortalClassItemBase(Context context) {
    super(context);
  }
  public ImageView getArrowImage() {
    return arrowImage;
  }

  public ImageView getBottomLine() {
    return bottomLine;
  }

  public ImageView getTopLine() {
    return topLine;
  }

  /**
   * setBackground needs API 16, hence the target annotation.
   */
  @TargetApi(16)
  public void setUp(JsonNode json) {

    titleText.setText(json.getString("name"));
    timeText.setText(getContext().getString(R.string.portal_item_time, 
            json.getString("start_time"), 
            json.getString("end_time")));
    // For viewers below role level two, an unconfirmed class gets a non-pressable background and a
    // hidden arrow. An approval_status of 1 shows the unconfirmed text in red, 2 shows the refused
    // text in blue, and any other value leaves processText unchanged.
    if (!SessionManager.getInstance().isRoleLevelAtLeastTwo() && !json.getBoolean("confirmed")) {
      classItem.setBackground(getResources().getDrawable(R.drawable.item_selector_no_pressed));
      if(json.getInt("approval_status")==1){
        processText.setText(R.string.portal_class_unconfirmed);        
        processText.setTextColor(getResources().getColor(R.color.red));
        
      } 
      if(json.getInt("approval_status")==2){
        processText.setText(R.string.portal_class_refused); 
        processText.setTextColor(getResources().getColor(R.color.global_color_blue));
      }
      arrowImage.setVisibility(View.INVISIBLE);
    } else {
      classItem.setBackground(getResources().getDrawable(R.drawable.global_background_white_list_view));
      // While end_num is below times, progress is shown in grey, for example 3 of 10; once end_num
      // reaches or passes times, the ended text is shown in yellow.
      if (json.getInt("end_num") < json.getInt("times")) {
        processText.setTextColor(getResources().getColor(R.color.global_color_gray));
        processText.setText(getContext().getString(R.string.portal_item_process, 
                json.getInt("end_num"),json.getInt("times")));
      } else {
        processText.setText(R.string.portal_class_end);
        processText.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
      }
      arrowImage.setVisibility(View.VISIBLE);
    }
  }
}
