/*
 * Subclass that binds the views of AccountChangeFragment through the AndroidAnnotations notifier.
 * onCreate installs this instance's notifier and registers itself, then restores the previous one.
 * After onViewCreated, the notifier calls onViewChanged, which looks up the inputs and the code
 * button by id, attaches the code-request click and calls initNavigationBar. findViewById resolves
 * against the root view kept from onCreateView and cleared in onDestroyView.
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

public final class AccountChangeInjectedFragment extends AccountChangeFragment implements HasViews, OnViewChangedListener {
  
  private View rootView;

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies only after super.onViewCreated, when rootView is set and findViewById can resolve
    // ids.
    injector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(final HasViews hasViews) {
    captchaText = (EditText)hasViews.findViewById(R.id.captchaText);
    passwordInput = (EditTextItemView)hasViews.findViewById(R.id.passwordItemView);
    captchaButton = (Button)hasViews.findViewById(R.id.captchaButton);
    oldAccountInput = (EditTextItemView)hasViews.findViewById(R.id.oldAccountItemView);
    mobileInput = (EditTextItemView)hasViews.findViewById(R.id.mobileItemView);
    newAccountInput = (EditTextItemView)hasViews.findViewById(R.id.newAccountItemView);
    // A layout without this button simply gets no click handler.
    if (captchaButton!= null) {
      captchaButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          requestCaptcha();
        }

      }
      );
    }
    // Called last, because the username request it starts fills oldAccountInput.
    initNavigationBar();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // replaceNotifier returns the notifier in force, so this instance's listener is registered on
    // its own notifier. The previous one is put back once super.onCreate returns.
    final OnViewChangedNotifier previousinjector = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousinjector);
  }

  @Override
  public View findViewById(final int id) {
    // Yields null before onCreateView and after onDestroyView.
    return ((rootView == null)?null:rootView .findViewById(id));
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

}
