/*
 * Supplies TrainingItemBaseView's layout and child views. The constructor registers this instance
 * with a private notifier. The first onFinishInflate inflates view_training_item into this view
 * and fires the notifier, and onViewChanged then assigns the six widget fields. create builds an
 * instance in code and triggers that first inflation, so setUp can be called straight away.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainingItemView extends TrainingItemBaseView
        implements OnViewChangedListener {

    /**
     * Stops the row layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TrainingItemView(Context context) {
        super(context);
        bindNotifier();
    }

    /**
     * Returns the base type, but the object is this subclass, already inflated and with its fields
     * bound.
     */
    public static TrainingItemBaseView create(Context context) {
        TrainingItemView v = new TrainingItemView(context);
        v.onFinishInflate();
        return v;
    }

    private void bindNotifier() {
        // Registration goes to this instance's notifier, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.findViewById(
                R.id.timeText));
        // The contentText id fills introText, so setUp's intro text lands in the view with that
        // id.
        introText = ((TextView) hasViews.findViewById(
                R.id.contentText));
        nameText = ((TextView) hasViews.findViewById(
                R.id.nameText));
        attachmentImage = ((ImageView) hasViews.findViewById(
                R.id.attachmentImage));
        endDateText = ((TextView) hasViews.findViewById(
                R.id.endDateText));
        titleText = ((TextView) hasViews.findViewById(
                R.id.titleText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_training_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
