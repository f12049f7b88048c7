/*
 * Sets up the login screen from a LoginSwitcher and a guide background whose index comes from
 * dataIn, and posts a StudyPlan event on the shared bus when asked. Touches anywhere on the screen
 * hide the keyboard. The back key asks the login view to hide itself when idle. The switcher's
 * registrations are released in onDestroy.
 */
package cn.miverix.master.fragment.account;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.GuideBackground;
import cn.miverix.master.event.StudyPlan;
import cn.miverix.master.ui.login.LoginSwitcher;
import cn.miverix.master.ui.login.LoginView;

import java.util.HashMap;

/**
 * Login screen that shows a guide background chosen by an index in dataIn.
 */
public class LoginFragment extends BaseFragment {
    @Override
    protected boolean isTitleOptional() {
        return true;
    }

    LoginView loginView;
    ImageView backgroundImage;

    private LoginSwitcher loginController;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public boolean onBackPressed() {
        loginView.hideIfIdle();
        // Returns false after hiding the idle login view; what false means for back handling is
        // decided by BaseFragment.
        return false;
    }

    public void showLoginEvent() {
        BusHolder.bus.post(new StudyPlan());
    }

    @Override
    protected OnTouchListener getTouchListener() {
        OnTouchListener handler = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LoginFragment.this.hideSoftInput();
                // Returning true marks every touch as consumed after the keyboard is hidden.
                return true;
            }
        };
        return handler;
    }

    @Override
    protected void bindViews(ViewGroup rootView) {
        loginController = new LoginSwitcher();
        // The switcher receives the root view and this fragment, and must exist before onDestroy
        // calls unregisterAll on it.
        loginController.setupViews(rootView, this);

        // dataIn must be a map holding an Integer under "index"; if it is missing, this throws a
        // NullPointerException.
        HashMap<String, Object> map = (HashMap<String, Object>)this.dataIn;
        GuideBackground.getInstance().showGuideBackground(getBaseActivity(), this.backgroundImage, ((Integer) map.get("index")).intValue());

        // loginView and backgroundImage are the fields LoginFragmentBound assigns in
        // onViewChanged.
        loginView.showPanels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registrations made by the switcher are undone after the base teardown.
        loginController.unregisterAll();
    }
}
