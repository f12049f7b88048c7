package com.overtake.data;

import com.overtake.base.JsonNode;

/**
 * Runs on the main thread after the hooks, in the order added.
 */
public interface ResponseFilter {
    /**
     * @return false to stop the response from being processed further
     */
    boolean onResponse(JsonNode content, DataRequest request);
}
