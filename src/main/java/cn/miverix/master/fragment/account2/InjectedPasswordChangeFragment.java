/*
 * Finds the three password fields of PasswordChangeFragment in the inflated layout and then calls
 * populateViews. onCreate briefly installs injector as the current notifier so injectSelf
 * registers this fragment on it. onCreateView keeps the root view, and onViewCreated notifies
 * injector, which calls onViewChanged to run the lookups against that root.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.widget.EditTextItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedPasswordChangeFragment extends PasswordChangeFragment implements HasViews, OnViewChangedListener {

    private View rootView49;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView49 = super.onCreateView(inflater, container, savedInstanceState);

        return rootView49;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        oldPasswordItem = (EditTextItemView)finder.findViewById(R.id.oldPasswordItemView);

        confirmPasswordItem = (EditTextItemView)finder.findViewById(R.id.confirmPasswordItemView);

        newPasswordItem = (EditTextItemView)finder.findViewById(R.id.newPasswordItemView);
        // This must follow the lookups, because populateViews reads confirmPasswordItem's bottom
        // line.
        populateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        return rootView49 == null ? null : rootView49.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before super.onDestroyView so that findViewById returns null once
        // the view tree is released.
        rootView49 = null;

        super.onDestroyView();
    }

}
