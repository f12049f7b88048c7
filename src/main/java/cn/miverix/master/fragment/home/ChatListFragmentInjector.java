/*
 * Wires ChatListFragment's view fields and resources through AndroidAnnotations'
 * OnViewChangedNotifier. During onCreate it installs its own notifier, registers itself and reads
 * the list padding, then restores the previous notifier. Once the view is created it notifies
 * itself, and onViewChanged looks up containerView and rightBar in the root view. findViewById
 * searches only that root view and returns null after onDestroyView clears it.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.event.ApiKeys;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListFragmentInjector extends ChatListFragment
        implements HasViews, OnViewChangedListener {

    private View rootView35;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        rootView35 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView35;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews bar) {
        containerView = (RelativeLayout) bar.findViewById(R.id.containerView);
        rightBar = bar.findViewById(R.id.bar_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around bindDependencies makes the listener registration land on this
        // fragment's own notifier rather than on whichever one was active before.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        bindDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void bindDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        padding = getActivity().getResources().getDimensionPixelSize(R.dimen.global_margin_less_large);
    }

    @Override
    public View findViewById(int id) {
        return rootView35 == null ? null : rootView35.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView35 = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onChatUpdateEvent(ApiKeys event) {
        super.onChatUpdateEvent(event);
    }

}
