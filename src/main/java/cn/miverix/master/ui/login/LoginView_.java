/*
 * Subclass of LoginView that binds its child views and click handlers once inflation finishes. The
 * constructor registers this view with its own notifier. The first onFinishInflate then fires
 * onViewChanged, which assigns the five view fields and wires submit, forgot-password and close
 * clicks to the LoginView methods. Unlike the header view, it does not inflate a layout itself.
 */
package cn.miverix.master.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginView_ extends LoginView implements OnViewChangedListener {
    /**
     * Guards onFinishInflate so the binding runs only on the first call.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public LoginView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The notifier is swapped in just long enough to register this listener with this view's
        // injector, then the previous one is restored so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews parent) {
        this.closeButton = (Button) parent.findViewById(R.id.closeButton);
        this.passwordInput = (EditText) parent.findViewById(R.id.passwordText);
        this.accountInput = (EditText) parent.findViewById(R.id.accountText);
        this.upContainer = (LinearLayout) parent.findViewById(R.id.upContainer);
        this.downContainer = (LinearLayout) parent.findViewById(R.id.downContainer);
        View view_loginSubmit = parent.findViewById(R.id.loginSubmit);
        // Each click target is wired only if the layout contains it, so a missing id leaves that
        // action unbound instead of failing.
        if (view_loginSubmit != null) {
            view_loginSubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginView_.this.submitLogin();
                }
            });
        }
        View view_passwordForget = parent.findViewById(R.id.passwordForget);
        if (view_passwordForget != null) {
            view_passwordForget.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginView_.this.onForgotPasswordClicked();
                }
            });
        }
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginView_.this.onCloseClicked();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        if (!this.injected) {
            this.injected = true;
            // Runs before super.onFinishInflate, so the fields are set before any code triggered
            // by the parent's inflate completion uses them.
            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
