package com.overtake.request;

import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad-hoc request: sent through the generic model CommonRequestData, which asks the builder to
 * fill the request and hands the answer to the callback.
 */
public class RequestTask implements RequestHandler {

    private final RequestBuilder builder;
    private final RequestCallback callback;
    private boolean cancelled;

    /** The tasks sent and not answered yet. */
    private static final List<RequestTask> running = new ArrayList<RequestTask>();

    public RequestTask(RequestBuilder builder, RequestCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    public RequestTask(RequestBuilder builder) {
        this(builder, null);
    }

    public void execute() {
        // Listed before sending, so cancelAll can find it while it runs.
        running.add(this);
        DataTask task = DataTask.create("CommonRequestData", 0, 0);
        // The task travels in extras so CommonRequestData can call prepare and handle on it.
        task.extras = new Object[] { this };
        DataManager.getInstance().load(task);
    }

    @Override
    public void prepare(DataRequest request) {
        builder.prepareRequest(request);
    }

    @Override
    public void handle(boolean success, JsonNode json) {
        // Removed whether or not it was cancelled; removing an absent task changes nothing.
        running.remove(this);
        if (callback != null && !cancelled) {
            callback.onResult(success, json);
        }
    }

    /**
     * Drops the answers of the running tasks whose builder or callback was written in the owner's
     * class (or a class it extends), so they no longer reach it.
     */
    public static void cancelAll(Object owner) {
        // Iterates over a copy because matching tasks are removed from running inside the loop.
        for (RequestTask task : new ArrayList<RequestTask>(running)) {
            if (ownedBy(task.builder, owner) || ownedBy(task.callback, owner)) {
                task.cancelled = true;
                running.remove(task);
            }
        }
    }

    private static boolean ownedBy(Object part, Object owner) {
        // A top-level class has no enclosing class, so its tasks never match. isInstance also
        // matches owners of subclasses of the enclosing class.
        Class<?> declaring = part == null ? null : part.getClass().getEnclosingClass();
        return declaring != null && declaring.isInstance(owner);
    }
}
