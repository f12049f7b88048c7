/*
 * Holds one row's item and builds its view; bind runs bindView, which does nothing unless a
 * subclass fills the view.
 */
package com.overtake.list;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes and fills the view of one row.
 */
public abstract class ItemViewHolder<T extends ListItem> {

    public T item;

    public void setItem(ListItem item) {
        this.item = (T) item;
    }

    public abstract View createView(LayoutInflater inflater, T item);

    public void bindView() {
    }

    public void bind() {
        bindView();
    }
}
