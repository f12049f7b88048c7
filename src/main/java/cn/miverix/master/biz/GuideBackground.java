/*
 * Shows the background for a given user guide page, first as the plain drawable and then as a
 * blurred version. It maps page indexes 0 to 4 to their drawables and hands the chosen one to
 * BlurImageLoader, which replaces the sharp image once the blur is loaded.
 */
package cn.miverix.master.biz;

import android.app.Activity;
import android.widget.ImageView;

import cn.miverix.master.R;

public class GuideBackground {

    private GuideBackground() {
    }

    public static GuideBackground getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        public static final GuideBackground instance = new GuideBackground();
    }

    public void showGuideBackground(Activity activity, ImageView imageView, int index) {
        // For an index outside 0 to 4 no case matches, so res stays 0 and that value goes to both
        // setImageResource and the blur loader.
        int res = 0;
        switch (index) {
            case 0: res = R.drawable.user_guide_background_guide_0; break;
            case 1: res = R.drawable.user_guide_background_guide_1; break;
            case 2: res = R.drawable.user_guide_background_guide_2; break;
            case 3: res = R.drawable.user_guide_background_guide_3; break;
            case 4: res = R.drawable.user_guide_background_guide_4; break;
        }

        // The sharp image shows at once, and the blurred one replaces it when the loader finishes.
        imageView.setImageResource(res);
        new BlurImageLoader(activity, res, imageView).load();
    }

}
