/*
 * Abstract RelativeLayout base for entries in the desktop's top area: subclasses switch between
 * large, small and "add" styles and bind to a DesktopTopView.Callback, and any entry can detach
 * itself from its parent.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class DesktopTopBaseView extends RelativeLayout {

    public DesktopTopView.Callback topItem;

    public abstract void setupClassView(DesktopTopContainer classViewContainer);

    public abstract void showLargeStyle();

    public abstract void showSmallStyle();

    public abstract void showAddStyle();

    public abstract boolean bindItem(DesktopTopView.Callback item);


    public DesktopTopBaseView(Context context) {
        super(context);
    }

    public DesktopTopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when the view has no parent; otherwise the parent is cast to ViewGroup and the
     * view removed.
     */
    public void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

}
