/*
 * Binds BindChildFragment's two buttons by id at runtime through an AndroidAnnotations notifier
 * that is swapped in around onCreate and fired from onViewCreated. The parentBind button opens
 * AddByParentCodeFragmentBound via openBindClass, and helpRegister opens AddChildFragmentView via
 * openBindChild. setupToolbar runs after the buttons are wired.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindChildFragmentBound extends BindChildFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Per-fragment notifier that carries this fragment's onViewChanged registration from onCreate
     * to onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Registration goes to the notifier that onCreate has just made current, which is
        // injector.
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
        // By this point onCreateView has stored rootView, so the lookups in onViewChanged search
        // the inflated layout.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        parentBindButton = ((Button)(hasViews.findViewById(cn.miverix.master.R.id.parentBind)));
        helpRegisterButton = ((Button)(hasViews.findViewById(cn.miverix.master.R.id.helpRegister)));
        // parentBind triggers openBindClass, which pushes AddByParentCodeFragmentBound; a layout
        // without this id gets no handler.
        if (parentBindButton!= null) {
            parentBindButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    openBindClass();
                }

            }
            );
        }
        if (helpRegisterButton!= null) {
            // helpRegister triggers openBindChild, which pushes AddChildFragmentView; each button
            // is null-checked on its own.
            helpRegisterButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    openBindChild();
                }

            }
            );
        }
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is restored once super.onCreate returns, so other
        // fragments do not register on injector.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector );
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int i) {
        View view;
        // No root exists before onCreateView or after onDestroyView, and lookups in either window
        // return null.
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The stale view hierarchy is released here; findViewById returns null until a new view is
        // created.
        rootView = null;
        super.onDestroyView();
    }
}
