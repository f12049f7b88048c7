/*
 * Makes the rows of a list adapter from each row's data, and the holders that build their views.
 */
package com.overtake.list;

public interface ItemFactory<T> {

    ListItem<T> createItem(int position, T data);

    ItemViewHolder<?> createViewHolder();
}
