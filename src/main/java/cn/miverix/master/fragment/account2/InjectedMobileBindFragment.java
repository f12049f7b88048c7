/*
 * Wires MobileBindFragment's fields and captcha button to the mobile-binding layout, then hands
 * control to populateViews. onCreate registers this fragment with injector while injector is the
 * current notifier. onCreateView stores the root in rootView48, and onViewCreated triggers
 * onViewChanged, whose findViewById calls search that root. Clearing rootView48 in onDestroyView
 * makes later lookups return null.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.miverix.master.R;
import cn.miverix.master.widget.EditTextItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedMobileBindFragment extends MobileBindFragment implements HasViews, OnViewChangedListener {

    private View rootView48;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView48 = super.onCreateView(inflater, container, savedInstanceState);

        return rootView48;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        oldMobileItem = (EditTextItemView)finder.findViewById(R.id.oldMobileItemView);

        captchaButton = (Button)finder.findViewById(R.id.captchaButton);
        // findViewById yields null when the id is absent or the root is gone, so the click
        // listener is attached only to a real button. A tap runs requestCaptcha.
        if(captchaButton != null) {
            captchaButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       requestCaptcha();
                   }
               });
        }
        newMobileItem = (EditTextItemView)finder.findViewById(R.id.newMobileItemView);

        captchaInput = (EditText)finder.findViewById(R.id.captchaText);

        passwordItem = (EditTextItemView)finder.findViewById(R.id.passwordItemView);
        // This is called last because it reads oldMobileItem and installs navigation buttons that
        // submit using the fields found above.
        populateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for injector so that injectSelf's registration lands on
        // it, then restored once super.onCreate returns.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of throwing.
        return rootView48 == null ? null : rootView48.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView48 = null;

        super.onDestroyView();
    }

}
