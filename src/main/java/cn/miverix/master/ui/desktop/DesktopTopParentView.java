/*
 * Top desktop panel for the parent role. showLargeStyle reads the logged-in user and the session's
 * current student. It queues a blurred background built from the student's logo, and it shows and
 * spins the birthday badge when that student's show_benison is true. It then hands the user's
 * student list to the kid strip. Whether the badge is showing decides if bindItem keeps the scan
 * callback, so showLargeStyle must run before bindItem for a callback to be stored.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BlurImageLoader;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class DesktopTopParentView extends DesktopTopBaseView {

    ImageView blurImage;

    ImageView birthdayImage;

    RelativeLayout containerView;

    RelativeLayout birthdayContainer;

    DesktopTopParentKidView kidView;

    Animation birthdayAnimation;
    /**
     * Set by showLargeStyle from the current student's show_benison flag; it is false until then,
     * so bindItem refuses a callback before the first showLargeStyle.
     */
    boolean showBenison;

    public DesktopTopParentView(Context context) {
        super(context);
    }

    public DesktopTopParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean bindItem(DesktopTopView.Callback callback) {
        // The callback is stored only while the badge shows; otherwise whatever topItem already
        // held stays in place.
        if (showBenison)
            topItem = callback;
        return showBenison;
    }

    @Override
    public void showLargeStyle() {
        final UserProfile userProfile = SessionManager.getInstance().getUser();
        if (userProfile != null) {
            JsonNode userDetail = userProfile.userDetail;
            Logger.log(this, "user detail:" + userDetail);
            // Without user details nothing changes, not even the kid strip.
            if (userDetail == null) return;

            JsonNode studentListJson = userProfile.students;

            JsonNode studentJson = SessionManager.getInstance().getStudent();
            // A missing or empty current student skips the background and badge, but the kid strip
            // below is still set up.
            if (studentJson != null && studentJson.size() > 0) {
                final String logoUrl = ImageUrls.getThumbUrl(studentJson.getString("logo_url"));

                ApiHelper.postDelayed2(300, new Runnable() {
                    @Override
                    public void run() {
                        BlurImageLoader loader = new BlurImageLoader(getContext(), logoUrl, blurImage);
                        loader.load();
                    }
                });

                if (studentJson.getBoolean("show_benison")) {
                    showBenison = true;
                    birthdayContainer.setVisibility(VISIBLE);
                    // A fresh animation is loaded on every call, and the linear interpolator makes
                    // the badge turn at a constant rate; showAddStyle later restarts this same
                    // object.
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

            kidView.setup(studentListJson);
        }
    }

    @Override
    public void showSmallStyle() {
        // Only clears the kid strip's pick flags; the badge and background stay as they are.
        kidView.clearPick();
    }

    @Override
    public void showAddStyle() {
        // Restarts the badge rotation only once a callback has been stored, which bindItem does
        // only while showBenison is true.
        if (topItem != null)
            birthdayImage.startAnimation(birthdayAnimation);
    }

    @Override
    public void setupClassView(DesktopTopContainer container) {
        containerView.addView(container);
        Logger.log(this, "parent set class view");
    }
}
