/*
 * Fills ChatFragment's view fields from the inflated layout once the view exists, then starts the
 * chat with initChatView. onCreate installs this fragment's notifier while registering it as
 * listener and restores the previous one afterwards; onViewCreated fires that notifier, which
 * calls onViewChanged, and its lookups go through findViewById on the stored root view.
 */
package cn.miverix.master.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.reply.InputBoxFull;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedChatFragment extends ChatFragment implements HasViews, OnViewChangedListener {
    private View rootView3;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void inject(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The root is kept so findViewById can resolve views for onViewChanged.
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView3;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews holder) {
        // Every view field is assigned before initChatView, since it reads them.
        recordContainer = ((RelativeLayout)holder.findViewById(R.id.recordContainer));
        rightBar = holder.findViewById(R.id.bar_right);
        micImage = ((ImageView)holder.findViewById(R.id.micImage));
        loadMoreProgress = ((ProgressBar)holder.findViewById(R.id.loadMorePB));
        recordHintText = ((TextView)holder.findViewById(R.id.recordHintText));
        inputBox = ((InputBoxFull)holder.findViewById(R.id.inputBoxFull));
        volumeImage = ((ImageView)holder.findViewById(R.id.volumeImage));
        listView = ((ListView)holder.findViewById(R.id.listView));
        initChatView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swapped in only for the registration in inject and then put back.
        final OnViewChangedNotifier viewInjector2 = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(viewInjector2);
    }

    @Override
    public View findViewById(final int id) {
        // Returns null before the view is created and after onDestroyView.
        return (rootView3 == null) ? null : rootView3.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base class tears the view down, so later lookups return null.
        rootView3 = null;
        super.onDestroyView();
    }
}
