package com.overtake.request;

import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

/**
 * An ad-hoc request: sent through the generic model CommonRequestData, which asks the builder to
 * fill the request and hands the answer to the callback.
 */
public class RequestTask implements RequestHandler {

    private final RequestBuilder builder;
    private final RequestCallback callback;

    public RequestTask(RequestBuilder builder, RequestCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    public RequestTask(RequestBuilder builder) {
        this(builder, null);
    }

    public void execute() {
        DataTask task = DataTask.create("CommonRequestData", 0, 0);
        task.extras = new Object[] { this };
        DataManager.getInstance().load(task);
    }

    @Override
    public void prepare(DataRequest request) {
        builder.prepareRequest(request);
    }

    @Override
    public void handle(boolean success, JsonNode json) {
        if (callback != null) {
            callback.onResult(success, json);
        }
    }
}
