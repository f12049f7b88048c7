/*
 * A generic row holding a left label, a right label, an icon loaded from an image path and an
 * attached JSON node. bind loads the icon through setUp and sets both labels, using view fields
 * that a subclass assigns.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;
import cn.tormero.android.portable.data.ImageOptions;
import com.overtake.base.JsonNode;

public class PortalItemBase extends RelativeLayout {
  /**
   * Stored only for callers through getJson and setJson; this class does not read it.
   */
  JsonNode json;
  
  ImageView topLine;
  ImageView bottomLine;

  TextView leftText;
  ImageView iconImage;
  TextView rightText;
  ImageView arrowImage;
  
  public PortalItemBase(Context context) {
    super(context);
    
  }

  /**
   * The icon is loaded asynchronously, while the labels are set at once.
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
   * Turns the path into a thumbnail URL and lets Universal Image Loader display it in iconImage
   * with rounded small options.
   */
  public void setUp(String imagePath) {
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(imagePath), iconImage, ImageOptions.roundedSmallOptions);
  }
}
