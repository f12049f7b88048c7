/*
 * Wraps one star image for StarRatingView, which reads the image through getImageView and stores
 * the star's number as the view tag.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StarItemView extends RelativeLayout {

    ImageView imageView;

    public StarItemView(Context context) {
        super(context);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(int id) {
        imageView.setImageResource(id);
    }

    /**
     * setTag boxes the int, and StarRatingView.onClick unboxes it again.
     */
    public void setTagNum(int tagNum) {
        setTag(tagNum);
    }
}
