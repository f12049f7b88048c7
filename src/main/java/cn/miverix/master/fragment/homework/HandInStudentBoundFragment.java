/*
 * Runs the student-list fragment through the same notifier lifecycle. onCreate installs this
 * instance's notifier around super.onCreate and registers the fragment on it. onCreateView keeps
 * the root, and onViewCreated triggers onViewChanged. Unlike the other bound fragments,
 * onViewChanged looks up no views and goes straight to initViews, which builds the list in code.
 */
package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HandInStudentBoundFragment extends HandInStudentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The root is kept from onCreateView until onDestroyView, and findViewById searches only
     * inside it.
     */
    private View contentView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on OnViewChangedNotifier before super.onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the root that initViews adds the list to is
        // already set up.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier value is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // The lookup returns null while no root is kept.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // The view is cleared before the base class handles onDestroyView.
        contentView = null;
        super.onDestroyView();
    }
}
