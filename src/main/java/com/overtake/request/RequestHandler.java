/*
 * Takes part in a request twice: prepare fills the request, and handle receives its outcome and
 * JSON.
 */
package com.overtake.request;

import com.overtake.base.JsonNode;
import com.overtake.data.DataRequest;

public interface RequestHandler {
    void prepare(DataRequest request);

    void handle(boolean success, JsonNode json);
}
