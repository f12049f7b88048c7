/*
 * Connects AlbumListFragment to the AndroidAnnotations view-change notifier so that initViews runs
 * once the view exists. onCreate registers the fragment on a private notifier, onViewCreated fires
 * it, and onViewChanged calls initViews. findViewById searches the root view from onCreateView
 * until onDestroyView clears it.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumListInjectedFragment extends AlbumListFragment implements HasViews, OnViewChangedListener
{

  private View rootView18;

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView18 = super.onCreateView(inflater, container, savedInstanceState);
    return rootView18;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping the notifier in and back out keeps the registration from inject on this fragment's
    // own injector.
    final OnViewChangedNotifier vi2 = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(vi2);
  }

  @Override
  public View findViewById(int detail) {
    return rootView18 == null ? null : rootView18.findViewById(detail);
  }

  @Override
  public void onDestroyView() {
    rootView18 = null;
    super.onDestroyView();
  }
}
