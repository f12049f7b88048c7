package com.overtake.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the "list" of a paged data model in a pull-to-refresh list or grid: load() asks for the
 * next page, refresh() for the first one again, and reaching the last row loads more while the
 * model says has_more. The listener is also the ItemFactory that makes the rows and their views.
 */
public class DataListAdapter extends BaseAdapter implements RequestListener {

    /**
     * The load steps of the adapter; every step is optional.
     */
    public interface Listener {
        default void onLoaderCreated(DataLoader loader) {
        }

        default void onLoadStart(DataLoader loader) {
        }

        /** Lets the listener add its params to the page request. */
        default void onPrepareRequest(DataLoader loader, DataTask task) {
        }

        default void onLoadFinish() {
        }

        default void onLoadError(DataLoader loader, DataTask task) {
        }

        default void onEmpty() {
        }

        default void onReset() {
        }
    }

    private final PullToRefreshAdapterViewBase<? extends AbsListView> view;
    private final String dataName;
    private final long dataId;
    private final Listener listener;
    private final ItemFactory factory;
    private final DataLoader loader = new DataLoader();
    private final ArrayList<ListItem> items = new ArrayList<ListItem>();
    private DataTask currentTask;
    private boolean hasMore;

    public DataListAdapter(PullToRefreshAdapterViewBase<? extends AbsListView> view, String dataName, long dataId, Listener listener) {
        this.view = view;
        this.dataName = dataName;
        this.dataId = dataId;
        this.listener = listener;
        // The listener must also implement ItemFactory, or construction fails with
        // ClassCastException.
        this.factory = (ItemFactory) listener;
        view.getRefreshableView().setAdapter(this);
        view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when the last page reported has_more and no request is in
                // flight, so repeated end-of-list callbacks send no duplicate pages.
                if (hasMore && currentTask == null) {
                    load();
                }
            }
        });
        // From here on, answers for dataName arrive as RequestListener calls; release() undoes
        // this.
        DataManager.getInstance().register(this, dataName);
        listener.onLoaderCreated(loader);
    }

    /**
     * Loads the next page, or the first one while there are no rows.
     */
    public void load() {
        // Type 0 asks for the first page and type 1 for the next. With no rows, even load() starts
        // again from page 1.
        send(items.isEmpty() ? 0 : 1);
    }

    /**
     * Loads the first page again; it replaces the rows when it arrives.
     */
    public void refresh() {
        listener.onReset();
        send(0);
    }

    private void send(int type) {
        // For example, after pages 1 and 2 a load sends page 3, and a refresh resets to 1.
        loader.page = type == 0 ? 1 : loader.page + 1;
        DataTask task = DataTask.create(dataName, type, dataId);
        task.params.put("page", String.valueOf(loader.page));
        task.params.put("page_size", String.valueOf(loader.getPageSize()));
        listener.onLoadStart(loader);
        // Runs after page and page_size are put, so the listener can override them.
        listener.onPrepareRequest(loader, task);
        // Set before the request goes out, so an answer delivered during load() is already
        // recognised as current.
        currentTask = task;
        DataManager.getInstance().load(task);
    }

    @Override
    public void onDataLoaded(DataTask task) {
        // Answers to a replaced or stopped task are dropped; e.g. a refresh during a page load
        // makes the page's answer stale.
        if (task != currentTask) {
            return;
        }
        currentTask = null;
        // setRows replaces all rows with the model's list for dataId. Rows from earlier pages stay
        // only if the model's list still holds them.
        JsonNode data = DataManager.getInstance().getDataModel(dataName).getListData(dataId);
        hasMore = data.getBoolean("has_more");
        setRows(data.get("list"));
        view.onRefreshComplete();
        listener.onLoadFinish();
        // onEmpty comes after onLoadFinish, and only when the list has no rows.
        if (items.isEmpty()) {
            listener.onEmpty();
        }
    }

    @Override
    public void onDataError(DataTask task, Throwable error) {
        if (task != currentTask) {
            return;
        }
        currentTask = null;
        // A failed next page rolls the page number back, so the next load asks for the same page
        // again. A failed first page leaves it at 1.
        if (task.type == 1) {
            loader.page--;
        }
        view.onRefreshComplete();
        listener.onLoadError(loader, task);
    }

    private void setRows(JsonNode list) {
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            addRow(list.get(i).value);
        }
        notifyDataSetChanged();
    }

    private void addRow(Object row) {
        // Map rows are wrapped as JsonNode and other rows are passed as they are. The position is
        // the index the row is about to get.
        ListItem item = factory.createItem(items.size(), row instanceof Map ? JsonNode.wrap(row) : row);
        item.prepare();
        items.add(item);
    }

    /**
     * Shows rows the caller has (JsonNode maps or app objects) instead of loaded pages.
     */
    public void setData(ArrayList<?> rows, boolean append) {
        // Leaves page and hasMore as they are.
        if (!append) {
            items.clear();
        }
        for (Object row : rows) {
            addRow(row);
        }
        notifyDataSetChanged();
        view.onRefreshComplete();
    }

    public List<ListItem> getItems() {
        return items;
    }

    public DataLoader getLoader() {
        return loader;
    }

    /**
     * Redraws the rows, e.g. when the screen shows again.
     */
    public void resume() {
        notifyDataSetChanged();
    }

    /**
     * Forgets the request on its way; its answer will not change the rows.
     */
    public void stopLoading() {
        // The answer's task no longer equals currentTask, so it is dropped. This also lets
        // reaching the last row load again.
        currentTask = null;
        view.onRefreshComplete();
    }

    public void release() {
        stopLoading();
        // After this the adapter gets no more callbacks for dataName.
        DataManager.getInstance().unregister(this, dataName);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @return null for a position without a row (e.g. before the first page arrived)
     */
    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Flags a row (ListItem.marked), e.g. the upload cell of a photo grid; a null row is ignored.
     */
    public void markItem(ListItem item, boolean marked) {
        if (item != null) {
            item.marked = marked;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call makes a new holder and row view, and convertView is not reused, so holder
        // state never carries over between rows.
        ItemViewHolder holder = factory.createViewHolder();
        ListItem item = items.get(position);
        holder.setItem(item);
        View row = holder.createView(LayoutInflater.from(parent.getContext()), item);
        row.setTag(holder);
        // Runs after setItem and createView, so both the item and the view exist during binding.
        holder.bind();
        return row;
    }
}
