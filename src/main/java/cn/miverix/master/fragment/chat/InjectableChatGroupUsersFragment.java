/*
 * Connects ChatGroupUsersFragment to an OnViewChangedNotifier so that initList runs once the view
 * exists. During onCreate the fragment registers itself with its own notifier. onViewCreated then
 * fires that notifier, which calls onViewChanged and so initList. The fragment keeps the view
 * returned by onCreateView in rootView2 to answer findViewById, and clears it in onDestroyView.
 */
package cn.miverix.master.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectableChatGroupUsersFragment extends ChatGroupUsersFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView2;

    private void injectMembers(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the base setup has finished before initList builds the
        // list.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs each time the view is created, so a re-created view gets a fresh list and adapter.
        initList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap is limited to super.onCreate, so only this fragment registers with injector.
        // The previous notifier is then put back.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // This returns null before the view is created and after onDestroyView() has cleared it.
        return rootView2 == null ? null : rootView2.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView2 = null;
        super.onDestroyView();
    }

}
