package cn.miverix.master.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragmentInjected extends ContactsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Collects this fragment's view-changed listener during onCreate() and fires it from onViewCreated().
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private View rootView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView4;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which runs InitList once the view exists and the super call has
        // returned.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.InitList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in for the duration of super.onCreate(), then puts the old one
        // back, so registrations land here and not on another fragment.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView runs and after onDestroyView() clears the root.
        return rootView4 == null ? null : rootView4.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView4 = null;
        super.onDestroyView();
    }
}
