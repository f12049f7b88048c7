/*
 * Hooks ContactsHomeFragment into the AndroidAnnotations view-change notification. onCreate
 * registers this fragment on its own notifier and onViewCreated fires it. onViewChanged binds the
 * five view fields by id and only then calls populateContacts, which dereferences all of them. The
 * root view from onCreateView is kept for findViewById and cleared in onDestroyView.
 */
package cn.miverix.master.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.miverix.master.ui.contacts.ContactsHeaderView;

public final class ContactsHomeFragmentInjected extends ContactsHomeFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the view-changed listener during onCreate() and fires it from onViewCreated().
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        // The bundle is unused; registration goes to lifecycleHelper, which onCreate has made
        // current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Backs findViewById, so every lookup searches only this fragment's own view tree.
     */
    private View rootView6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView6 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView6;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super, so the layout from getLayoutId is in place before the view lookups.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so the lookups go through rootView6. An id missing from the
        // layout leaves its field null, and populateContacts then fails.
        groupContainer = (LinearLayout) hasViews.findViewById(cn.miverix.master.R.id.groupContainer);
        emptyContainer = hasViews.findViewById(cn.miverix.master.R.id.emptyContainer);
        classHeader = (ContactsHeaderView) hasViews.findViewById(cn.miverix.master.R.id.classHeader);
        groupHeader = (ContactsHeaderView) hasViews.findViewById(cn.miverix.master.R.id.groupHeader);
        classContainer = (LinearLayout) hasViews.findViewById(cn.miverix.master.R.id.classContainer);
        populateContacts();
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
        // Returns null before the view is created and after onDestroyView() clears it, which would leave the
        // bound fields null.
        return rootView6 == null ? null : rootView6.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups made during teardown return null.
        rootView6 = null;
        super.onDestroyView();
    }
}
