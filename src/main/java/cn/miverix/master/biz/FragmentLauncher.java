/*
 * Starts FragmentHelperActivity for a result and passes the fragment class and payload through a
 * static field, not the intent. The started screen reads them back through getParams.
 */
package cn.miverix.master.biz;

import android.app.Activity;
import android.content.Intent;

import cn.miverix.master.activity.FragmentHelperActivity;

public class FragmentLauncher {

    /**
     * Only one set is kept, so a second launch before the first screen calls getParams replaces
     * the first screen's class and payload.
     */
    private static LaunchParams lastParams;

    public static Intent startForResult(Activity activity, int requestCode, Class fragmentClass, Object payload, int title, boolean isRightAction) {
        lastParams = new LaunchParams();
        lastParams.targetClass = fragmentClass;
        lastParams.payload = payload;
        Intent i = new Intent(activity, FragmentHelperActivity.class);
        i.putExtra("animated", isRightAction);
        // The title resource id travels under the "code" key and the right-action flag under
        // "animated".
        i.putExtra("code", title);
        activity.startActivityForResult(i, requestCode);
        return i;
    }

    public static LaunchParams getParams() {
        return lastParams;
    }


    public static class LaunchParams {
        public Class targetClass;
        public Object payload;
    }

}
