/*
 * Binds the review fragment's views. onCreate swaps in this instance's notifier while
 * super.onCreate runs and registers the fragment on it. onCreateView keeps the inflated root, and
 * onViewCreated then fires onViewChanged. That callback fills scoreInput and wordInput by id from
 * the kept root and only then calls initViews, which needs both fields.
 */
package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HandInReviewBoundFragment extends HandInReviewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This is the root returned by super.onCreateView, and findViewById searches only inside it.
     */
    private View contentView;

    /**
     * Each instance has its own notifier, which calls back onViewChanged once the view exists.
     */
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
        // Views are looked up only after super.onViewCreated has built the tree.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The score editor has the id scoreText in the review layout.
        scoreInput = (EditText) hasViews.findViewById(R.id.scoreText);
        wordInput = (EditText) hasViews.findViewById(R.id.wordText);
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
