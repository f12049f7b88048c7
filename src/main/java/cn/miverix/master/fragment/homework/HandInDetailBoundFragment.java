package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;

/**
 * Binds the views of HandInDetailFragment by id and then calls initViews.
 */
public final class HandInDetailBoundFragment extends HandInDetailFragment
        implements org.a.a.a.a_2, org.a.a.a.b_2
{
    private View contentView;

    private final org.a.a.a.c_2 viewChangedNotifier = new org.a.a.a.c_2();

    /**
     * Registers this fragment on org.a.a.a.c_2 before super.c runs.
     */
    private void init_(Bundle savedInstanceState)
    {
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The view is kept so findViewById can look up child views later.
        contentView = super.a(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        super.a(view, savedInstanceState);
        // Runs after super.a, so the view tree exists when the views are looked up.
        viewChangedNotifier.a((org.a.a.a.a_2) this);
    }

    @Override
    public void a(org.a.a.a.a_2 hasViews)
    {
        // Every field must be set before initViews, because showDetail writes into them.
        reviewContainer = (LinearLayout) hasViews.findViewById(R.id.reviewContainer);
        contentText = (TextView) hasViews.findViewById(R.id.contentText);
        reviewText = (TextView) hasViews.findViewById(R.id.reviewText);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
        scoreText = (TextView) hasViews.findViewById(R.id.scoreText);
        reviewTimeText = (TextView) hasViews.findViewById(R.id.reviewTimeText);
        attachmentList = (AttachmentListView) hasViews.findViewById(R.id.handInAttachmentList);
        initViews();
    }

    @Override
    public void c(Bundle savedInstanceState)
    {
        // The earlier value is put back once super.c returns, so the swap only covers this call.
        org.a.a.a.c_2 previousNotifier = org.a.a.a.c_2.a(viewChangedNotifier);
        init_(savedInstanceState);
        super.c(savedInstanceState);
        org.a.a.a.c_2.a(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null while no view exists, before creation and after m.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void m()
    {
        // The view is cleared before super.m so that no lookup reaches a dropped view.
        contentView = null;
        super.m();
    }
}
