/*
 * Concrete PortalItemBase row that inflates view_portal_child_item into itself and assigns the
 * label, icon, arrow and divider fields. create and the framework both call onFinishInflate, and
 * the inflated flag ensures the layout is added and injected only once.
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

public final class PortalItemView extends PortalItemBase implements OnViewChangedListener {
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  /**
   * Registers with the view's own notifier before inflation, so onViewChanged runs once the layout
   * is in place.
   */
  public PortalItemView(Context context) {
    super(context);
    init();
  }
  /**
   * Returns an inflated row, ready for bind.
   */
  public static PortalItemBase create(Context context) {
    PortalItemView view = new PortalItemView(context);
    view.onFinishInflate();
    return view;
  }

  private void init() {
    // Temporarily makes this view's notifier current to register the listener, then restores the
    // previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null, which would break bind.
    topLine = (ImageView) hasViews.findViewById(R.id.topLine);
    bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
    leftText = (TextView) hasViews.findViewById(R.id.leftText);
    iconImage = (ImageView) hasViews.findViewById(R.id.iconImage);
    rightText = (TextView) hasViews.findViewById(R.id.rightText);
    arrowImage = (ImageView) hasViews.findViewById(R.id.arrowImage);
  }

  // Inflates the layout only once, then injects its views.
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.view_portal_child_item, this);
      onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
    }
    super.onFinishInflate();
  }
}
