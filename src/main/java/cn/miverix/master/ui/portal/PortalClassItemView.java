/*
 * Concrete class row that inflates view_portal_class_item into itself and assigns the
 * PortalClassItemBase fields from it. Inflation fires this view's own change notifier, which calls
 * onViewChanged.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalClassItemView extends PortalClassItemBase implements OnViewChangedListener {
  /**
   * Keeps the layout from being added twice, since create and the framework may both call
   * onFinishInflate.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public PortalClassItemView(Context context) {
    super(context);
    init();
  }
  /**
   * Calls onFinishInflate directly so the returned row is ready for setUp.
   */
  public static PortalClassItemBase create(Context context) {
    PortalClassItemView view = new PortalClassItemView(context);
    view.onFinishInflate();
    return view;
  }

  private void init() {
    // Registers this view on its own notifier only, and restores whatever notifier was current
    // before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each field is filled from the inflated layout; a missing id leaves that field null.
    processText = (TextView) hasViews.findViewById(R.id.processText);
    arrowImage = (ImageView) hasViews.findViewById(R.id.arrowImage);
    timeText = (TextView) hasViews.findViewById(R.id.timeText);
    topLine = (ImageView) hasViews.findViewById(R.id.topLine);
    classItem = (LinearLayout) hasViews.findViewById(R.id.classItem);
    bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
    titleText = (TextView) hasViews.findViewById(R.id.titleText);
  }

  // Inflates the layout only once, then injects its views.
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.view_portal_class_item, this);
      onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
    }
    super.onFinishInflate();
  }
}
