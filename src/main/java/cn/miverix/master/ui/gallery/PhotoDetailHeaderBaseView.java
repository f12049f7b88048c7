/*
 * Fills a photo post header from one JSON node. It shows the poster's name and rounded logo from
 * "user", the "ctime" text, an optional "intro", a formatted comment count, and the first entry of
 * "pics" as a single picture sized from the screen width. Only pics[0] is read. The widget fields
 * are assigned from outside, before setUp is called.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.tormero.android.portable.data.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.util.ScreenMetrics;

public class PhotoDetailHeaderBaseView extends LinearLayout {
    ImageView logoImage;
    TextView titleText;
    TextView dateText;
    TextView contentText;
    TextView replyNumText;
    LinearLayout contentViews;

    public PhotoDetailHeaderBaseView(Context context) {
        super(context);
    }

    public void setUp(JsonNode getJson) {
        JsonNode userJson = getJson.getJson("user");
        titleText.setText(userJson.getString("name"));
        String url = ImageUrls.getThumbUrl(userJson.getString("logo_url"));
        ImageLoader.getInstance().displayImage(url, logoImage, ImageOptions.roundedSmallOptions);

        dateText.setText(getJson.getString("ctime"));

        //Content
        if (getJson.getString("intro").length() > 0) {
            contentText.setText(getJson.getString("intro"));
            contentText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an empty intro takes up no space.
            contentText.setVisibility(View.GONE);
        }

        replyNumText.setText(getResources().getString(
                R.string.gallery_photo_detail_header_format, getJson.getInt("comment_num")));

        JsonNode pics = getJson.getJson("pics");
        JsonNode picJson = pics.getJsonAt(0);

        // The picture row is inflated without a parent, so its size inside contentViews comes only
        // from param below.
        RelativeLayout item = (RelativeLayout) LayoutInflaterProvider
                .getInflater().inflate(R.layout.view_notice_detail_header_picture_item, null);

        ImageView picImage = (ImageView) item.findViewById(R.id.picImage);

        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The same reduced width, screenWidth minus 80, feeds both the width and the height, so
        // the two stay consistent.
        int marginRight = 80;
        param.width = ScreenMetrics
                .widthOf(ScreenMetrics.screenWidth - marginRight);
        // The height comes from scaleByProgress, using the reduced width together with the
        // picture's stored width and height.
        param.height = ApiHelper.scaleByProgress(
                ScreenMetrics.screenWidth - marginRight,
                picJson.getInt("width"),
                picJson.getInt("height"));

        // Clearing first stops repeated setUp calls from stacking pictures, so the container holds
        // only this one item afterwards.
        contentViews.removeAllViews();
        contentViews.addView(item, param);

        // The square image is requested at param.width, the same width the view is laid out with.
        ImageLoader.getInstance()
                .displayImage(ImageUrls.getSquareUrl(picJson.getString("key"), param.width),
                        picImage, ImageOptions.simpleOptions);
    }
}
