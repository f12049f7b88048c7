/*
 * Concrete PortalArrowItem that inflates view_profile_item and assigns the icon, arrow, label and
 * divider fields used by bind and setArrowVisibility. Inflation notifies this view's own notifier,
 * which calls onViewChanged exactly once thanks to the inflated flag.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalProfileItemView extends PortalArrowItem implements OnViewChangedListener {
  /**
   * Set on the first onFinishInflate so later calls skip inflating.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public PortalProfileItemView(Context context) {
    super(context);
    init();
  }
  
  /**
   * Triggers inflation immediately, so setContent and setArrowVisibility can be called on the
   * result.
   */
  public static PortalArrowItem create(Context context) {
    PortalProfileItemView view = new PortalProfileItemView(context);
    view.onFinishInflate();
    return view;
  }

  private void init() {
    // The registration goes to this view's notifier, and the previously current one is put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Assigns the fields that PortalArrowItem and its base read; the order does not matter.
    arrowImage = (ImageView) hasViews.findViewById(R.id.arrowImage);
    iconImage = (ImageView) hasViews.findViewById(R.id.iconImage);
    rightText = (TextView) hasViews.findViewById(R.id.rightText);
    bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
    leftText = (TextView) hasViews.findViewById(R.id.leftText);
    topLine = (ImageView) hasViews.findViewById(R.id.topLine);
  }

  // Inflates the layout only once, then injects its views.
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.view_profile_item, this);
      onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
    }
    super.onFinishInflate();
  }
}
