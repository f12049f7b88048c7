/*
 * A final subclass that wires AppraiseFragment's views using the AndroidAnnotations notifier.
 * onCreate swaps in this fragment's own notifier so that inject registers this fragment as the
 * listener, then restores the previous notifier. After the view is created, onViewCreated fires
 * the notifier, and onViewChanged looks up the six views by id from the saved root before calling
 * setupView. findViewById searches that root and returns null before onCreateView and after
 * onDestroyView.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedAppraiseFragment extends AppraiseFragment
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
    wordEdit = (EditText) finder.findViewById(cn.miverix.master.R.id.reviewText);
    container = (LinearLayout) finder.findViewById(cn.miverix.master.R.id.container);
    wordText = (TextView) finder.findViewById(cn.miverix.master.R.id.wordText);
    downImage = (ImageView) finder.findViewById(cn.miverix.master.R.id.downImage);
    countText = (TextView) finder.findViewById(cn.miverix.master.R.id.numText);
    upImage = (ImageView) finder.findViewById(cn.miverix.master.R.id.upImage);
    // Must run after the lookups, because setupView reads every field assigned above.
    setupView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in inject go to this fragment's notifier. The previous
    // notifier is restored once super.onCreate returns.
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
