/*
 * Subclass of PhotoPreviewFragment that keeps its inflated root view so view lookups go through
 * it. onCreate installs helper as the current notifier around the parent's onCreate and then
 * restores the previous one. onViewCreated notifies helper, and onDestroyView drops the root view.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoPreviewBinderFragment extends PhotoPreviewFragment implements HasViews
{

  /**
   * Root view returned by the parent's onCreateView; it is null before creation and after
   * onDestroyView.
   */
  private View rootView20;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState)  {

  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView20 = super.onCreateView(inflater, container, savedInstanceState);
    return this.rootView20;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.helper.notifyViewChanged(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // helper stays current only while inject and the parent's onCreate run, then the earlier
    // notifier comes back.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.helper);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }

  @Override
  public View findViewById(int id)
  {
    // Returns null when no view exists, instead of searching a stale layout.
    return this.rootView20 == null ? null : this.rootView20.findViewById(id);
  }

  @Override
  public void onDestroyView()
  {
    this.rootView20 = null;
    super.onDestroyView();
  }

}
