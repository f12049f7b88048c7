/*
 * Shows one gallery grid cell. setUp draws the fixed add-photo image for a node flagged "upload"
 * and otherwise loads a thumbnail of its "url". photoImage must be assigned before setUp runs.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

public class PhotoItemBaseView extends RelativeLayout {
    ImageView photoImage;
    LinearLayout photoItem;

    public PhotoItemBaseView(Context context) {
        super(context);
    }

    public void setUp(JsonNode result) {
        if (result.getBoolean("upload")) {
            photoImage.setImageResource(R.drawable.global_button_photo_add);
        } else {
            String url = ImageUrls.getThumbUrl(result.getString("url"));
            ImageLoader.getInstance().displayImage(url, photoImage);
        }
    }
}
