/*
 * Wires NoticeDetailFragment to its views. onCreate registers this fragment with the injector,
 * onViewCreated fires notifyViewChanged, and onViewChanged looks up the input box and calls
 * onInputBoxReady. findViewById searches only the view kept from onCreateView, which onDestroyView
 * clears.
 */
package cn.miverix.master.fragment.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.tormero.android.portable.reply.InputBoxFull;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeDetailViewFragment extends NoticeDetailFragment
        implements HasViews, OnViewChangedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the inflated view so findViewById can search it during onViewChanged.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so the R.id.inputBoxFull lookup can succeed.
        injector.notifyViewChanged(this);
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView() this finds no view and returns null.
        return contentView == null ? null : contentView.findViewById(id);
    }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The parent's inputBox stays null until this assignment.
        inputBox = (InputBoxFull) hasViews.findViewById(R.id.inputBoxFull);

        onInputBoxReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector stays current only while the parent's onCreate runs, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is the injector while onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

}
