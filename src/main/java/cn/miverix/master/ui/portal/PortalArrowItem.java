/*
 * A simple item row whose icon and arrow depend on whether an image is given, and whose right text
 * can be pinned to the right edge when the arrow is hidden.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PortalArrowItem extends PortalSimpleItemBase {
  public PortalArrowItem(Context context) {
    super(context);
  }

  /**
   * A null path hides the icon and leaves the arrow alone; a non-null path shows the icon and
   * hides the arrow. super.bind still passes the path to the image loader in both cases.
   */
  @Override
  public void bind(String imagePath, String left, String right){
    super.bind(imagePath, left, right);
    if(imagePath==null){
      iconImage.setVisibility(View.GONE);      
    }else{
      iconImage.setVisibility(View.VISIBLE);
      arrowImage.setVisibility(View.GONE);      
    }
  }
  public void setContent(String imagePath, String left, String right) {
    bind(imagePath, left, right);
  }
  public TextView getLeftText() {
    return leftText;
  }
  /**
   * GONE pins the right text to the parent's right edge, VISIBLE removes that rule (a value of 0
   * clears it), and INVISIBLE leaves the rules unchanged.
   */
  public void setArrowVisibility(int value) {
    arrowImage.setVisibility(value);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
    if(value==View.GONE){
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
      
    }else if(value==View.VISIBLE){
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }
    rightText.setLayoutParams(params);
  }

}
