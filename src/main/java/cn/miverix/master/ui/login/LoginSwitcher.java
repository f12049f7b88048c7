package cn.miverix.master.ui.login;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.miverix.master.R;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.fragment.account.LoginFragment;

/***
 * Switches between the account views
 */
public class LoginSwitcher implements AccountBaseView.Host {

    private Animation slideUpOutAnimation;
    private Animation slideUpInAnimation;
    private Animation slideDownOutAnimation;
    private Animation slideDownInAnimation;
    /**
     * Each entry gets its host and fragment in setupViews; it is null until setupViews runs, and
     * unregisterAll would fail before that.
     */
    private AccountBaseView[] views;
    private int currentIndex;

    public LoginSwitcher() {
    }

    /**
     * Calls unregister on every view; LoginView's removes its data listener.
     */
    public void unregisterAll() {
        for (AccountBaseView view : views) {
            view.unregister();
        }
    }

    /**
     * setup animation views
     */
    public void setupViews(ViewGroup group, LoginFragment loginFragment) {
        slideUpOutAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_slide_up_out);
        slideUpInAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_slide_up_in);

        slideDownOutAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_slide_down_out);
        slideDownInAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_slide_down_in);

        // Holds only the login view for now, so index 0 is the login panel.
        views = new AccountBaseView[]{
                (LoginView) group.findViewById(R.id.login_login_view)};
        for (AccountBaseView view : views) {
            view.host = this;
            view.fragment = loginFragment;
        }

        // default selection 0
        currentIndex = 0;
    }
}
