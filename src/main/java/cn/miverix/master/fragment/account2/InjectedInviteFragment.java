/*
 * Binds the invite screen's views onto InviteFragment and then lets it fill them. onCreate makes
 * injector the current notifier just long enough for injectSelf to register this fragment.
 * onCreateView keeps the inflated root, and onViewCreated fires injector so that onViewChanged
 * looks up each widget through findViewById, which searches that root. The root is dropped in
 * onDestroyView, after which lookups return null.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedInviteFragment extends InviteFragment implements HasViews, OnViewChangedListener {

    private View rootView47;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView47 = super.onCreateView(inflater, container, savedInstanceState);

        return rootView47;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after super.onViewCreated, and rootView47 was already set in onCreateView, so
        // every lookup in onViewChanged searches the live view tree.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        firstStepDetailText = (TextView)finder.findViewById(R.id.firstStepDetailText);

        qrCodeImageView = (ImageView)finder.findViewById(R.id.qrcodeImageView);

        firstStepText = (TextView)finder.findViewById(R.id.firstStepText);

        inviteCodeButton = (Button)finder.findViewById(R.id.inviteCodeButton);

        sendSmsButton = (Button)finder.findViewById(R.id.sendSMSButton);

        secondStepText = (TextView)finder.findViewById(R.id.secondStepText);
        // populateViews dereferences all six fields, so it must stay after the lookups.
        populateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so injector is
        // swapped in first. The previous notifier is restored after super.onCreate, leaving other
        // registrations untouched.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        return rootView47 == null ? null : rootView47.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView47 = null;

        super.onDestroyView();
    }

}
