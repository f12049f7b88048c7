/*
 * Concrete CheckInItemView created through buildBuilder, which constructs it and calls
 * onFinishInflate to inflate view_checkin_item and bind the logo, icon and name views. During
 * construction it also reads the logo size dimension and builds the image options, so both exist
 * before any setUp call.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckInItemViewImpl extends CheckInItemView
        implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public CheckInItemViewImpl(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Registers with this view's own notifier and restores the previous notifier at the end of
        // init.
        OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Read before buildImageOptions, which uses it for the corner radius; for example, a 60px
        // logo gets a 30px radius.
        logoSize = getContext().getResources().getDimensionPixelSize(R.dimen.check_in_logo_size);

        buildImageOptions();

        OnViewChangedNotifier.replaceNotifier(holder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        logoImage = ((ImageView)hasViews.findViewById(R.id.logoImage));
        iconImage = ((ImageView)hasViews.findViewById(R.id.iconImage));
        nameText = ((TextView)hasViews.findViewById(R.id.nameText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_checkin_item, this);
            holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    /**
     * Calling onFinishInflate here does the inflation and binding, and the inflated flag keeps any
     * later call from inflating again.
     */
    public static CheckInItemView buildBuilder(Context context) {
        CheckInItemViewImpl localBuilder = new CheckInItemViewImpl(context);
        localBuilder.onFinishInflate();
        return localBuilder;
    }

}
