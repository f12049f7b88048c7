/*
 * Keeps a paged list per data id inside the map that KBaseData stores: a "list" array plus a
 * "has_more" flag. processJson first lets the parent copy the response. It then makes sure the
 * list exists, merges the new items, and recomputes has_more against the merged size. Subclasses
 * change only where the items are found or how they are grouped.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;

public class ListData extends KBaseData {

    /**
     * A stored value that is not a map is reset, with its cache cleared, and an empty list is
     * added if missing, so callers can cast without checks.
     */
    public JsonNode getData(long dataId) {
        JsonNode oData = getOTJsonObjectForDataId(dataId);

        if (!(oData.value instanceof HashMap)) {
            clearCacheForDataId(dataId);
            oData.value = new HashMap<String, Object>();
        }

        HashMap<String, Object> hash = (HashMap<String, Object>) oData.value;
        if (!hash.containsKey("list")) {
            hash.put("list", new ArrayList<Object>());
        }

        return oData;
    }

    @Override
    public JsonNode getListData(long dataId) {
        JsonNode oData = getOTJsonObjectForDataId(dataId);

        if (!(oData.value instanceof HashMap)) {
            clearCacheForDataId(dataId);
            oData.value = new HashMap<String, Object>();
        }

        HashMap<String, Object> hash = (HashMap<String, Object>) oData.value;
        if (!hash.containsKey("list")) {
            hash.put("list", new ArrayList<Object>());
        }

        return oData;
    }

    @Override
    public boolean isAutoCacheForTask(DataTask task) {
        return true;
    }

    protected JsonNode getListFromJsonData(JsonNode json) {
        JsonNode n = json.get("data");
        // Items come from data itself when it is an array, otherwise from data.data.
        return JsonNode.wrap(n.value instanceof ArrayList ? n.value : n.get("data").value);
    }

    protected boolean hasMore(JsonNode json, JsonNode oData, DataTask task) {
        JsonNode n = json.get("data");
        if (n.has("has_more")) {
            return n.getBoolean("has_more");
        }

        // Without an explicit has_more, paging continues while total exceeds the items held. For
        // example, a total of 25 with 20 merged gives true, and with 25 merged gives false.
        return n.getInt("total") > oData.get("list").size();
    }

    protected void mergeData(JsonNode oData, JsonNode json, DataTask task) {
        ArrayList<Object> list = (ArrayList<Object>) oData.get("list").value;
        JsonNode newList = getListFromJsonData(json);

        // Type 0 starts the list over; other types append the new page.
        if (task.type == 0) {
            list.clear();
        }

        try {
            list.addAll((ArrayList<Object>) newList.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean processJson(JsonNode json, DataTask task) {
        super.processJson(json, task);

        JsonNode oData = getData(task.dataId);
        HashMap<String, Object> hash = (HashMap<String, Object>) oData.value;

        //merge
        mergeData(oData, json, task);

        //hasmore
        hash.put("has_more", hasMore(json, oData, task));

        return true;
    }
}
