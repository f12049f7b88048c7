package com.overtake.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base adapter of a GalleryViewPager: one page per resource string, and a listener told which
 * page became current.
 */
public abstract class GalleryPagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int position);
    }

    protected final Context context;
    protected final List<String> resources;
    /**
     * -1 matches no page position, so the first page made primary is always reported.
     */
    private int currentPosition = -1;
    private OnItemChangeListener onItemChangeListener;

    /** The list is kept, not copied, so the caller's later changes are seen. */
    public GalleryPagerAdapter(Context context, List<String> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.onItemChangeListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty pager rather than failing.
        return resources == null ? 0 : resources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, since instantiateItem in subclasses returns the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the page object is the view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    /**
     * ViewPager calls this on every layout pass; the listener hears only real changes, including
     * the first page shown. An empty pager (object null) reports nothing.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object == null || position == currentPosition) {
            return;
        }
        currentPosition = position;
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChange(position);
        }
    }
}
