package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This subclass binds no views by id, because the student list is built in code in initViews.
 */
public final class HandInStudentBoundFragment extends HandInStudentFragment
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
        // The view is kept so initViews can add the list to it through the base class.
        contentView = super.a(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        viewChangedNotifier.a((org.a.a.a.a_2) this);
    }

    @Override
    public void a(org.a.a.a.a_2 hasViews) {
        // Only runs after the view exists, since initViews adds the list to rootView.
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
