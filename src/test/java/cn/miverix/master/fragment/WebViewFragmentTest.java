package cn.miverix.master.fragment;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import cn.miverix.master.R;
import cn.miverix.master.activity.FragmentHelperActivity;
import cn.miverix.master.biz.FragmentLauncher;

import com.overtake.base.OTFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private FragmentHelperActivity launch(String url, String title) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> payload = new HashMap<String, Object>();
        payload.put("url", url);
        payload.put("title", title);
        FragmentLauncher.startForResult(host, 200, WebViewFragment.class, payload, 0, true);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FragmentHelperActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        return Robolectric.buildActivity(FragmentHelperActivity.class, started.intent).setup().get();
    }

    @Test
    public void aLaunchedWebPageShowsItsTitleAndUrlAndBackClosesIt() {
        FragmentHelperActivity activity = launch("http://127.0.0.1/public/page/help/parent/", "Help");
        TextView title = (TextView) activity.findViewById(R.id.bar_text_middle);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("Help", title.getText().toString());
        assertEquals("http://127.0.0.1/public/page/help/parent/", shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAPushedPageReturnsToThePageBelow() {
        FragmentHelperActivity activity = launch("http://127.0.0.1/a/", "First");
        WebViewFragment.open(activity, "http://127.0.0.1/b/", "Second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void leavingTheRootWithAResultHandsItsCodeBack() {
        FragmentHelperActivity activity = launch("http://127.0.0.1/a/", "First");
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);

        page.popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, true));
        assertTrue(activity.isFinishing());
        assertEquals(600, shadowOf(activity).getResultCode());
    }
}
