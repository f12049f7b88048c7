/*
 * A row with left and right labels and an icon that comes either from a drawable resource or from
 * an image path loaded as a thumbnail, plus an attached JSON node. The view fields are assigned by
 * a subclass after inflation and must be present before binding.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;
import cn.tormero.android.portable.data.ImageOptions;
import com.overtake.base.JsonNode;

public class PortalSimpleItemBase extends RelativeLayout {
  /**
   * Kept only for callers through getJson and setJson.
   */
  JsonNode json;
  
  ImageView topLine;
  ImageView bottomLine;

  TextView leftText;
  ImageView iconImage;
  TextView rightText;
  ImageView arrowImage;
  
  public PortalSimpleItemBase(Context context) {
    super(context);
    
  }
  /**
   * Sets the icon synchronously from a resource id, with no URL lookup or loader involved.
   */
  public void bindWithIcon(int icon,String left, String right){
    iconImage.setImageResource(icon);
    
    leftText.setText(left);
    rightText.setText(right);
  }

  /**
   * The icon arrives asynchronously through setUp, while the labels are set at once.
   */
  public void bind(String imagePath, String left, String right) {
    setUp(imagePath);
    
    leftText.setText(left);
    rightText.setText(right);
  }
  public ImageView getArrowImage() {
    return arrowImage;
  }

  public ImageView getBottomLine() {
    return bottomLine;
  }
  public JsonNode getJson() {
    return json;
  }
  public TextView getRightText() {
    return rightText;
  }
  public ImageView getTopLine() {
    return topLine;
  }
  
  public void setJson(JsonNode json) {
    this.json = json;
  }
  
  /**
   * Builds the thumbnail URL from the path and displays it in iconImage using the rounded small
   * options.
   */
  public void setUp(String imagePath) {
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(imagePath), iconImage, ImageOptions.roundedSmallOptions);
  } 
}
