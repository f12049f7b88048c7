package com.overtake.request;

import com.overtake.base.JsonNode;

/**
 * Reached through RequestTask.handle only while the task is not cancelled.
 */
public interface RequestCallback {
    /**
     * @param response the whole response body, or null when no answer came
     */
    void onResult(Boolean success, JsonNode response);
}
