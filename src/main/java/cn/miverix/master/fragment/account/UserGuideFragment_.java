/*
 * Binds UserGuideFragment's dotIndicator, pager and indicatorLayout by id when the view is
 * created, wires the login and register buttons to goToLogin and goToSignup, and then calls
 * setupPager. The work runs through an AndroidAnnotations notifier that is made current only while
 * super.onCreate registers this fragment. The notifier is fired from onViewCreated, so every
 * lookup searches the root view stored by onCreateView.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.miverix.master.widget.ImageDotView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGuideFragment_ extends UserGuideFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Each fragment owns one notifier, so notifications reach only this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Attaches to whichever notifier is current, which onCreate sets to injector just
        // beforehand.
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
        // onCreateView has stored rootView by now, so onViewChanged finds views in the inflated
        // layout.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dotIndicator = ((ImageDotView)(hasViews.findViewById(cn.miverix.master.R.id.dotView)));
        pager = ((ViewPager)(hasViews.findViewById(cn.miverix.master.R.id.viewPager)));
        indicatorLayout = ((LinearLayout)(hasViews.findViewById(cn.miverix.master.R.id.bottomContainer)));
        View loginView= hasViews.findViewById(cn.miverix.master.R.id.loginButton);
        // Each button is null-checked separately, so a layout missing one still gets the other's
        // handler.
        if (loginView!= null) {
            loginView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    goToLogin();
                }

            }
            );
        }
        View registerView = hasViews.findViewById(cn.miverix.master.R.id.registerButton);
        if (registerView!= null) {
            registerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    goToSignup();
                }

            }
            );
        }
        // Called last so setupPager sees pager, dotIndicator and indicatorLayout already assigned.
        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, limiting registration on
        // injector to this fragment.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector );
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int i) {
        View view;
        // No root exists before onCreateView or after onDestroyView, so lookups then return null.
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root releases the destroyed views before the base class tears down.
        rootView = null;
        super.onDestroyView();
    }
}
