/*
 * Binds AddByParentCodeFragment's views and its send button at runtime through an
 * AndroidAnnotations view-change notifier. onCreate registers this fragment with its own notifier,
 * and onCreateView keeps the root view. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up views under that root. setupToolbar is called only after codeEdit and
 * helpText are assigned, because it writes to both.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddByParentCodeFragmentBound extends AddByParentCodeFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Each fragment owns its notifier, so the listener registered in onCreate is notified only by
     * this fragment's onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, and onCreate
        // makes injector current just before this call.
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
        // Fired after the base view setup, so rootView already holds the inflated view when
        // onViewChanged searches it.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        codeEdit = ((EditText)(hasViews.findViewById(cn.miverix.master.R.id.codeText)));
        helpText = ((TextView)(hasViews.findViewById(cn.miverix.master.R.id.helpText)));
        View sendView = hasViews.findViewById(cn.miverix.master.R.id.sendButton);
        // A layout without sendButton gets no click handler, so submitCode is then never reached
        // from this view.
        if (sendView!= null) {
            sendView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitCode();
                }

            }
            );
        }
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is saved and put back after super.onCreate, so only this fragment's
        // registration lands on injector.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector );
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int i) {
        View view;
        // Yields null before onCreateView has stored a root and after onDestroyView has cleared
        // it.
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
