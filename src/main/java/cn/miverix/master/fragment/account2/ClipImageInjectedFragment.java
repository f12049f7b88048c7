/*
 * Binds ClipImageFragment through the AndroidAnnotations notifier. onCreate swaps in this
 * instance's notifier so the registration in inject lands on it, then restores the previous one.
 * Once the view exists, onViewCreated fires the notifier and onViewChanged runs readArguments.
 * findViewById searches the root view kept between onCreateView and onDestroyView.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClipImageInjectedFragment extends ClipImageFragment implements HasViews, OnViewChangedListener {
  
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
    // Fires only after super.onViewCreated, so the root view is available.
    injector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(final HasViews hasViews) {
    // Arguments and navigation buttons are read here, on the view-ready notification, and not in
    // onCreate.
    readArguments();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    final OnViewChangedNotifier previousinjector = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousinjector);
  }

  @Override
  public View findViewById(final int id) {
    // Null outside the window between onCreateView and onDestroyView.
    return ((rootView == null)?null:rootView .findViewById(id));
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

}
