/*
 * Holds the logo, name and status views of one course row and fills them from a JSON node in
 * setUp. setUp needs those views bound first, as HandInItemView does when it is built.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.biz.ImageUrls;
import cn.tormero.android.portable.data.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

public class CourseItemView extends RelativeLayout {

    ImageView logoView;

    ImageView statusView;

    TextView nameView;

    public CourseItemView(Context context) {
        super(context);
    }

    public void setUp(final JsonNode data) {
        // An empty logo_url skips loading, so the logo view keeps whatever it showed before.
        if (data.getString("logo_url").length() > 0) {
            ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(data.getString("logo_url"))
                , logoView, ImageOptions.roundedSmallOptions);
        }
        nameView.setText(data.getString("name"));
        if (data.getInt("client_notify") == 1) {
            statusView.setSelected(true);
        } else {
            statusView.setSelected(false);
        }
    }

}
