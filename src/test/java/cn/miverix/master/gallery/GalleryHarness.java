package cn.miverix.master.gallery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.biz.WeChatShare;
import cn.miverix.master.datamodel.UserData;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.overtake.util.ScreenMetrics;

import static cn.miverix.master.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

/** Signs in against the API stand-in, starts screens as the app does and reads what they show. */
class GalleryHarness {

    final ApiStandIn api;

    GalleryHarness(String account, String password) throws Exception {
        api = new ApiStandIn();
        api.login(account, password);
        // as StartupFlow takes the user's detail
        UserData.userDetail();
        await(() -> UserData.getUserDetailData().size() > 0);
        SessionManager.getInstance().setUser(new UserProfile(UserData.getUserDetailData()));
    }

    /** Opens a screen the way the desktop tiles do, after what AppBootstrap sets up. */
    FragmentHelperActivity launch(Class<?> screen, Object payload) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenMetrics.init(host);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(host.getApplicationContext())
                .defaultDisplayImageOptions(ImageOptions.defaultOptions).build());
        FragmentLauncher.startForResult(host, 0, screen, payload, 0, false);
        FragmentHelperActivity activity = Robolectric.buildActivity(FragmentHelperActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        WeChatShare.getInstance().register(activity);
        return activity;
    }

    /** The screen on top, once it is of the given type. */
    static <T extends Fragment> T top(final Activity activity, final Class<T> type) throws Exception {
        await(() -> type.isInstance(topOf(activity)) && topOf(activity).getView() != null);
        return type.cast(topOf(activity));
    }

    private static Fragment topOf(Activity activity) {
        List<Fragment> all = ((FragmentHelperActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            if (all.get(i) != null && all.get(i).isAdded() && !all.get(i).isHidden()) {
                return all.get(i);
            }
        }
        return null;
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
