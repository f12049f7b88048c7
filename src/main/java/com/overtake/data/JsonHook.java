/*
 * Sees every JSON object response on the main thread, before filters.
 */
package com.overtake.data;

import com.overtake.base.JsonNode;

public interface JsonHook {
    void globalJsonHook(JsonNode json, DataTask task);
}
