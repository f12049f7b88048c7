/*
 * Binds LoginFragment's backgroundImage and loginView by id once the view exists, through an
 * AndroidAnnotations notifier. The notifier is made current during onCreate and fired from
 * onViewCreated. Unlike the other bound fragments here, onViewChanged wires no click handlers and
 * calls no setup method. It only assigns the two fields that LoginFragment's bindViews and
 * onBackPressed use.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miverix.master.ui.login.LoginView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragmentBound extends LoginFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Per-fragment notifier that links the registration in onCreate to the notification in
     * onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate has made current, which is injector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Queries made by onViewChanged go through findViewById, which searches the rootView
        // stored in onCreateView.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundImage = ((ImageView)(hasViews.findViewById(cn.miverix.master.R.id.backgroundImage)));
        // Both casts assume the layout ids hold an ImageView and a LoginView; a missing id leaves
        // the field null.
        loginView = ((LoginView)(hasViews.findViewById(cn.miverix.master.R.id.login_login_view)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in and back out confines this registration to the duration of
        // super.onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector );
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int i) {
        View view;
        // Outside the span between onCreateView and onDestroyView there is no root, so null is
        // returned.
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root means later lookups return null instead of views from the destroyed
        // layout.
        rootView = null;
        super.onDestroyView();
    }
}
