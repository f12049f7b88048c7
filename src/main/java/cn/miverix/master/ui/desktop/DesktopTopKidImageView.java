/*
 * Shows a round avatar loaded from a JSON node's logo URL, sized and styled as either small or
 * large. bind sets up the scale animations on first use, loads the image only on the first bind,
 * and chooses the starting style from pickFlag, where 1 means large. The pixel sizes and paddings
 * are not set here; DesktopTopKidImageView_ reads them from resources and must do so before
 * buildDisplayOptions, which takes its corner radius from largeSize. The animation listeners set
 * the layout size to its final value when each scale ends.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.overtake.base.JsonNode;

public class DesktopTopKidImageView extends ImageView {

    // the resource related:
    int smallSize;

    /**
     * Pixel sizes and paddings for the two styles; all stay 0 until a subclass assigns them.
     */
    int largeSize;

    int largePadding;

    int smallPadding;

    public DesktopTopKidImageView(Context context){
        super(context);
    }

    public DesktopTopKidImageView(Context context ,AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * The node from the latest bind, returned by getJson.
     */
    JsonNode json;
    DisplayImageOptions displayOptions;


    /**
     * Uses a corner radius of half the large size, so the image is a circle at that size; for
     * example, a largeSize of 120 px gives a radius of 60. Loaded images are cached in memory and
     * on disk.
     */
    void buildDisplayOptions() {
        this.displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(largeSize / 2))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * -1 means not yet bound; bind loads the image only while the flag still holds -1.
     */
    private int pickFlag = -1;

    private Animation scaleUpAnimation, scaleDownAnimation;

    public void bind(JsonNode json, int pickFlag) {

        this.json = json;

        // Both animations are created together on the first bind and reused after that.
        if (scaleDownAnimation == null || scaleUpAnimation == null) {
            scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.head_scale_up);
            scaleUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Applies the large size once scaling up ends, so the view keeps the size the
                    // animation showed.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = largeSize;
                    params.height = largeSize;
                    setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            scaleDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.head_scale_down);
            scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Likewise applies the small size once scaling down ends.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = smallSize;
                    params.height = smallSize;
                    setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Binding again with the same flag does nothing. After the first bind, a new flag is only
        // recorded: bind(json, 1) loads the image and shows the large style, and a later
        // bind(json, 0) just stores 0.
        if (this.pickFlag != pickFlag) {

            // the image is only loaded on the first bind
            if (this.pickFlag == -1) {
                String url = ImageUrls.getThumbUrl(json.getString("logo_url"));
                ImageLoader.getInstance().displayImage(url, this, displayOptions);
                // Any flag other than 1, including 0 or -1, gives the small style.
                if (pickFlag != 1) {
                    showSmallStyle();
                } else {
                    showLargeStyle();
                }
            }
            this.pickFlag = pickFlag;
        }
    }


    // show large & selected
    public void showLargeStyle() {
        setBackgroundResource(R.drawable.complete_profile_avatar_background);
        setPadding(largePadding, largePadding, largePadding, largePadding);
        // getLayoutParams is dereferenced directly, so these style methods need the view to
        // already have layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = largeSize;
        params.height = largeSize;
        setLayoutParams(params);
    }

    public void showSmallStyle() {
        setBackgroundResource(R.drawable.global_bg_circle_white);
        setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = smallSize;
        params.height = smallSize;
        setLayoutParams(params);
    }

    public void showAddStyle() {
        // Replaces whatever image was loaded with the add icon, in the small size and padding.
        setImageResource(R.drawable.desktop_add_child);
        //this is set background
        setBackgroundResource(R.drawable.global_bg_circle_white);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = smallSize;
        params.height = smallSize;
        setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        setLayoutParams(params);
    }


    public JsonNode getJson() {
        return json;
    }

    /**
     * Setting -1 makes the next bind load the image again; setting the value the next bind will
     * pass makes that bind do nothing.
     */
    public void setPickFlag(int pickFlag) {
        this.pickFlag = pickFlag;
    }
}
