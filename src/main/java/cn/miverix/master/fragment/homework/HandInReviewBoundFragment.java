package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.miverix.master.R;

/**
 * Binds the score and word inputs by id and then calls initViews.
 */
public final class HandInReviewBoundFragment extends HandInReviewFragment
        implements org.a.a.a.a_2, org.a.a.a.b_2 {

    private View contentView;

    private final org.a.a.a.c_2 viewChangedNotifier = new org.a.a.a.c_2();

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on org.a.a.a.c_2 before super.c runs.
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is kept for the findViewById override below.
        contentView = super.a(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Views are looked up only after super.a has built the tree.
        viewChangedNotifier.a((org.a.a.a.a_2) this);
    }

    @Override
    public void a(org.a.a.a.a_2 hasViews) {
        // The score input comes from the id scoreText in this page's layout.
        scoreInput = (EditText) hasViews.findViewById(R.id.scoreText);
        wordInput = (EditText) hasViews.findViewById(R.id.wordText);
        // initViews writes into both inputs, so they must be bound first.
        initViews();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        // The earlier value is restored after super.c returns.
        org.a.a.a.c_2 previousNotifier = org.a.a.a.c_2.a(viewChangedNotifier);
        init_(savedInstanceState);
        super.c(savedInstanceState);
        org.a.a.a.c_2.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void m() {
        // The view is cleared before the base class handles m.
        contentView = null;
        super.m();
    }
}
