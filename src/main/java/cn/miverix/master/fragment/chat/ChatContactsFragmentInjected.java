/*
 * Hooks ChatContactsFragment into the AndroidAnnotations view-change notification. onCreate
 * registers this fragment on its own notifier, onViewCreated fires that notifier, and
 * onViewChanged then calls InitList, so the list is built only after the root view exists. The
 * root view from onCreateView is kept for findViewById and dropped in onDestroyView.
 */
package cn.miverix.master.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatContactsFragmentInjected extends ChatContactsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the view-changed listener during onCreate() and fires it from onViewCreated().
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    /**
     * The bundle is ignored; the listener goes to whichever notifier is current, which onCreate
     * has just set to lifecycleHelper.
     */
    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private View rootView5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView5 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView5;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, so the base view setup is done before InitList adds the list to
        // rootView.
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every onViewCreated, so a recreated view gets a new list and adapter.
        this.InitList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while super.onCreate() runs, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView5 == null ? null : rootView5.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView5 = null;
        super.onDestroyView();
    }
}
