/*
 * Top desktop panel for the student role. Given the logged-in user's details, showLargeStyle loads
 * the round avatar and the queued blurred background through loadLogo. It shows a spinning
 * birthday badge when the user's show_benison is true. Tapping the badge calls the stored scan
 * callback, while the scan button posts a Teacher event on the bus. bindItem stores the callback
 * only while the badge is showing.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BlurImageLoader;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.event.Teacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class DesktopTopStudentView extends DesktopTopBaseView {

    ImageView iconImage;

    Button scanButton;

    ImageView blurImage;

    RelativeLayout containerView;

    RelativeLayout birthdayContainer;

    ImageView birthdayImage;

    /**
     * Pixel size of the large avatar, read from resources before initImageOptions runs; half of it
     * becomes the corner radius, which turns a square image into a circle.
     */
    int largeSize;

    DisplayImageOptions displayOptions;
    Animation birthdayAnimation;
    /**
     * Taken from the user's own show_benison; false until showLargeStyle runs.
     */
    boolean showBenison;

    public DesktopTopStudentView(Context context) {
        super(context);
    }

    public DesktopTopStudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean bindItem(DesktopTopView.Callback callback) {
        if (showBenison)
            topItem = callback;
        return showBenison;
    }

    @Override
    public void showLargeStyle() {
        final UserProfile userProfile = SessionManager.getInstance().getUser();
        if (userProfile != null) {
            JsonNode userDetail = userProfile.userDetail;
            // Nothing is loaded or changed when the user has no details.
            if (userDetail == null) return;

            loadLogo();

            if (userDetail.getBoolean("show_benison")) {
                showBenison = true;
                birthdayContainer.setVisibility(VISIBLE);
                birthdayAnimation =
                        AnimationUtils.loadAnimation(getContext(), R.anim.desktop_birthday_rotation);
                LinearInterpolator lirInterpolator = new LinearInterpolator();
                birthdayAnimation.setInterpolator(lirInterpolator);
                birthdayImage.startAnimation(birthdayAnimation);
            } else {
                showBenison = false;
                birthdayContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showSmallStyle() {

    }

    @Override
    public void showAddStyle() {
        // Cancelling first makes the rotation start over even if it is already running.
        // birthdayAnimation is only created when show_benison was true, which is the same case in
        // which bindItem stores topItem.
        if (topItem != null) {
            birthdayAnimation.cancel();
            birthdayImage.startAnimation(birthdayAnimation);
        }
    }

    /**
     * Must run after largeSize is set: a largeSize of 120 px gives a corner radius of 60, a full
     * circle. RGB_565 uses 2 bytes per pixel instead of 4. Images are cached in memory and on
     * disc, and the view stays transparent while loading.
     */
    void initImageOptions() {
        Logger.log(this, "afterInject:largeSize" + largeSize);
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(largeSize / 2))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Also called when the bus reports a portrait change, so it rereads the user's details each
     * time instead of keeping the URL. A logged-in user is required, since getUser() is used
     * directly.
     */
    public void loadLogo() {
        final JsonNode studentJson = SessionManager.getInstance().getUser().userDetail;
        if (studentJson != null) {
            final String logoUrl = ImageUrls.getThumbUrl(studentJson.getString("logo_url"));
            ImageLoader.getInstance().displayImage(logoUrl, iconImage, displayOptions);

            ApiHelper.postDelayed2(300, new Runnable() {
                @Override
                public void run() {
                    BlurImageLoader loader = new BlurImageLoader(getContext(), logoUrl, blurImage);
                    loader.load();
                }
            });
        }
    }

    public void notifyScan() {
        // Does nothing until bindItem has stored a callback.
        if (topItem != null)
            topItem.onScanClicked();
    }

    /**
     * Runs when the scan button is tapped; the subclass wires it after inflation.
     */
    void postScanEvent() {
        BusHolder.bus.post(new Teacher());
    }

    @Override
    public void setupClassView(DesktopTopContainer container) {
        containerView.addView(container);
        Logger.log(this, "student set class view");
    }
}
