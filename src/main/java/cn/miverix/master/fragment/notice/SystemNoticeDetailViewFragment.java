/*
 * Binds the four text views of SystemNoticeDetailFragment and then starts it. onCreate registers
 * this fragment with the injector, and onViewCreated fires it. onViewChanged looks up the views in
 * the kept content view and only then calls setupView, so the fields are set before setupView
 * registers for data events that reach bindDetail.
 */
package cn.miverix.master.fragment.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemNoticeDetailViewFragment extends SystemNoticeDetailFragment
        implements HasViews, OnViewChangedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the inflated view so the lookups in onViewChanged can search it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so the four findViewById lookups can succeed.
        injector.notifyViewChanged(this);
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView() clears the view.
        return contentView == null ? null : contentView.findViewById(id);
    }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateText = (TextView) hasViews.findViewById(R.id.dateText);
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        // authorText is bound to the view with id classText.
        authorText = (TextView) hasViews.findViewById(R.id.classText);
        contentText = (TextView) hasViews.findViewById(R.id.contentText);

        // Runs after the assignments, because its reload leads to bindDetail, which writes to
        // these views.
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only while the parent's onCreate runs, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields(Bundle savedInstanceState) {
        // Registers with the notifier current during onCreate, which is the injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

}
