/*
 * Builds a ClassStudentItemView from its row layout and wires its four children. onFinishInflate()
 * inflates once and fires this view's notifier, whose callback looks up the children and then
 * applies the star images. create() runs that step for rows made in code.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassStudentItemView_ extends ClassStudentItemView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Set before inflating, so a second onFinishInflate() call only reaches the superclass.
     */
    private boolean alreadyInflated = false;

    public ClassStudentItemView_(final Context context)
    {
        super(context);
        initNotifier();
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated)
        {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_class_student_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    public static ClassStudentItemView create(Context context)
    {
        ClassStudentItemView_ classStudentItemView_ = new ClassStudentItemView_(context);
        // Views made in code are not inflated from XML, so the layout step is triggered here
        // before the row is returned.
        classStudentItemView_.onFinishInflate();
        return classStudentItemView_;
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // Registration goes to this view's notifier, and the previous static notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        nameText = (TextView) hasViews.findViewById(R.id.nameText);
        rateStarView = (TeaToStuItemView) hasViews.findViewById(R.id.rateStarView);
        logoIcon = (ImageView) hasViews.findViewById(R.id.logoIcon);
        reviewText = (TextView) hasViews.findViewById(R.id.reviewText);
        // Must follow the lookup of rateStarView, which it dereferences.
        applyStarDrawables();
    }

}
