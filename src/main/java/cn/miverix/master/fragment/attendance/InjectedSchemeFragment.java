/*
 * A final subclass that hooks SchemeFragment into the AndroidAnnotations notifier without any view
 * lookups. onCreate registers this fragment on its own notifier, swapped in and then restored
 * around super.onCreate. onViewCreated fires the notifier so that setupView runs after the view
 * exists. findViewById searches the saved root view, which is null before creation and after
 * onDestroyView.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedSchemeFragment extends SchemeFragment
  implements HasViews, OnViewChangedListener
{

  // region Instance fields
  private View contentView;
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  // endregion

  // region Life cycle
  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Only setupView runs here, because SchemeFragment has no injected view fields.
    setupView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap routes the registration in inject to this fragment's notifier until super.onCreate
    // returns.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View findViewById(int id) {
    return contentView == null ? null : contentView.findViewById(id);
  }

  @Override
  public void onDestroyView() {
    contentView = null;
    super.onDestroyView();
  }
  // endregion

}
