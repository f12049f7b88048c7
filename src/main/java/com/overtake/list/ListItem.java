package com.overtake.list;

/**
 * One row of a DataListAdapter: its position and the data it shows.
 */
public abstract class ListItem<T> {

    /**
     * The row's index when made: addRow passes items.size().
     */
    public int position;
    protected T data;
    /** Set through DataListAdapter.markItem. */
    public boolean marked;

    /**
     * data is a JsonNode for map rows, otherwise the object that was passed in.
     */
    public ListItem(int position, T data) {
        this.position = position;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Called once the adapter made the row, before it is shown.
     */
    public abstract void prepare();
}
