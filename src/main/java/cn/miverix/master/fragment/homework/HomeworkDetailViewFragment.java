/*
 * Connects HomeworkDetailFragment to its layout through AndroidAnnotations' view-change notifier,
 * in the same way as the create screen. onCreate installs this instance's notifier while init
 * registers the fragment, then restores the previous one. onViewCreated fires it, and
 * onViewChanged binds rightBar and calls initViews. findViewById searches the view kept from
 * onCreateView and returns null after onDestroyView.
 */
package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeworkDetailViewFragment extends HomeworkDetailFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    // registers this fragment to be told when its views are ready
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before initViews because showDetail changes its visibility once data arrives.
        rightBar = (RelativeLayout) hasViews.findViewById(R.id.bar_right);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only for init and super.onCreate; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that lookups made after destruction return null.
        contentView = null;
        super.onDestroyView();
    }

}
