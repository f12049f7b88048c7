package com.overtake.request;

import com.overtake.data.DataTask;

/**
 * Observer of the tasks sent for one data name; called on the main thread.
 */
public interface RequestListener {

    /**
     * Every step does nothing by default, so listeners override only what they need.
     */
    default void onRequestStarted(DataTask task) {
    }

    default void onDataLoaded(DataTask task) {
    }

    default void onDataError(DataTask task, Throwable error) {
    }

    default void onFinish(DataTask task) {
    }
}
