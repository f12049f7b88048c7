package cn.miverix.master.ui.login;

import android.content.Context;
import android.util.AttributeSet;

import cn.miverix.master.fragment.account.LoginFragment;
import cn.tormero.android.portable.view.AttachedViewBase;

/***
 * Base view class for the account panels
 */
public abstract class AccountBaseView extends AttachedViewBase {
    /**
     * Set by LoginSwitcher.setupViews to the switcher that owns this view; null until then.
     */
    public Host host;

    /**
     * Set by LoginSwitcher.setupViews; the view uses it for dialogs, messages and navigation, so
     * it must be set before any user action.
     */
    public LoginFragment fragment;

    public AccountBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void unregister();

    /**
     * Container that hosts the account views
     */
    public interface Host {
    }
}
