/*
 * Shows a web page inside the app's fragment stack. The static open methods pack the url, title
 * and an optional interceptor into a map and push this fragment with it. bindViews then reads that
 * map back from dataIn, sets up the WebView and loads the url. Back presses from the system or the
 * nav button step through the WebView's history before leaving the screen. Page titles replace the
 * bar title once a page finishes, and onDetach stops loading and returns the window to pan mode.
 */
package cn.miverix.master.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.base.BaseFragment;

import com.overtake.util.Logger;

import java.util.HashMap;

public class WebViewFragment extends BaseFragment {


    /**
     * Passes no interceptor, an empty title and requestCode 0. The empty title leaves the bar text
     * alone, because bindViews only applies non-empty titles.
     */
    public static void open(final BaseActivity activity, String url) {
        open(activity, url, null, "", 0);
    }

    /**
     * The keys "delegate", "title" and "url" must match the ones bindViews reads from dataIn. A
     * null delegate becomes a null urlInterceptor, so every link loads in the WebView itself.
     */
    public static void open(final BaseActivity activity, String url, final UrlInterceptor delegate, final String title, final int requestCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("delegate", delegate);
        params.put("title", title);
        params.put("url", url);
        activity.pushFragment(WebViewFragment.class, params, requestCode);
    }

    /**
     * Same as the full form, with no interceptor and requestCode 0.
     */
    public static void open(final BaseActivity activity, String url, String title) {
        WebViewFragment.open(activity, url, null, title, 0);
    }

    @Override
    protected boolean shouldSaveData() {
        return false;
    }

    /**
     * Lets whoever opened the screen take over link navigation. Returning true stops the WebView
     * from loading the url itself, and false lets it load as usual.
     */
    public interface UrlInterceptor {
        boolean shouldOverrideUrl(WebViewFragment self, final WebView webView, final String url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    /**
     * Set from the "delegate" entry in bindViews. Null means no navigation is intercepted.
     */
    private UrlInterceptor urlInterceptor;

    @Override
    public boolean onBackPressed() {
        // While the page has history, a back press only steps back inside the WebView and returns
        // false. It returns true only once no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }

        return true;
    }

    @Override
    protected void bindViews(final ViewGroup root) {
        // display mode 100 hides the title bar
        if (code == 100) {
            root.findViewById(R.id.common_title).setVisibility(View.GONE);
        }

        // Mirrors onBackPressed: it steps back through page history first and leaves the fragment
        // with goBack() only when there is none.
        this.setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                }
            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        // ADJUST_RESIZE keeps form fields above the keyboard. onDetach() switches this back to ADJUST_PAN
        // when the screen goes away.
        this.getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Session cookies are cleared every time the view is bound, so each opening starts without
        // the previous visit's session.
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        // webView has to be assigned before anything else uses it. The back handlers and onDetach()
        // dereference it without a null check.
        webView = (WebView) root.findViewById(R.id.webView);

        // Pages get JavaScript, pinch zoom and their own viewport width instead of the device
        // width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(new WebChromeClient() {
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A non-empty page title overrides the title given to open. For example, opened
                // with "Help" and loading a page titled "FAQ", the bar shows FAQ after the load.
                if (webView.getTitle() != null && webView.getTitle().length() > 0) {
                    setTitleText(webView.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // With no interceptor, false lets the WebView follow every link itself.
                if (urlInterceptor != null) {
                    return urlInterceptor.shouldOverrideUrl(WebViewFragment.this, webView, url);
                }
                return false;
            }
        });

        // Only the map built by open() is used. Any other dataIn leaves the WebView blank and the
        // title unchanged.
        if (dataIn != null && dataIn instanceof HashMap) {
            HashMap<String, Object> params = (HashMap<String, Object>) dataIn;
            if (params != null && params.containsKey("url")) {
                String url = (String) params.get("url");

                Logger.info(this, url);
                // Assigned before loadUrl, so the interceptor is in place for navigations that
                // start from the first page.
                urlInterceptor = (UrlInterceptor) params.get("delegate");
                if (url != null && url.length() >= 0) {
                    webView.loadUrl(url);
                }
            }

            if (params.containsKey("title")) {
                // Set while the page is still loading, so a non-empty page title from
                // onPageFinished replaces it later.
                String title = String.valueOf(params.get("title"));
                if (title != null && title.length() > 0) {
                    this.setTitleText(title);
                }
            }

        }


    }

    /**
     * Assigned in bindViews and used by both back handlers, the WebViewClient callbacks and
     * onDetach.
     */
    private WebView webView;

    @Override
    public void onDetach() {
        // navigate away from the current page before the view goes
        webView.stopLoading();
        webView.loadUrl("file:///android_asset/nonexistent.html");
        hideSoftInput();
        // The soft input mode belongs to the activity's window, so without this reset the mode
        // would stay on ADJUST_RESIZE for the screens that follow.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onDetach();
    }
}
