/*
 * Concrete PortalSimpleItemBase row that inflates view_portal_item into itself and assigns the
 * icon, label, arrow and divider fields. Inflation happens once, through create or the framework
 * calling onFinishInflate, and fires this view's own notifier to run onViewChanged.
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

public final class PortalSimpleItemView extends PortalSimpleItemBase implements OnViewChangedListener {
  /**
   * Prevents a second inflation when onFinishInflate runs more than once.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public PortalSimpleItemView(Context context) {
    super(context);
    init();
  }
  /**
   * Returns a fully inflated row so bind or bindWithIcon can be called immediately.
   */
  public static PortalSimpleItemBase create(Context context) {
    PortalSimpleItemView view = new PortalSimpleItemView(context);
    view.onFinishInflate();
    return view;
  }

  private void init() {
    // Registers on this view's notifier and then restores the notifier that was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields whose id is absent from the layout stay null.
    iconImage = (ImageView) hasViews.findViewById(R.id.iconImage);
    leftText = (TextView) hasViews.findViewById(R.id.leftText);
    rightText = (TextView) hasViews.findViewById(R.id.rightText);
    arrowImage = (ImageView) hasViews.findViewById(R.id.arrowImage);
    topLine = (ImageView) hasViews.findViewById(R.id.topLine);
    bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
  }

  // Inflates the layout only once, then injects its views.
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.view_portal_item, this);
      onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
    }
    super.onFinishInflate();
  }
}
