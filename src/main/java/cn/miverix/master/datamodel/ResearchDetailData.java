/*
 * Loads one research item's detail as a single map per data id through KBaseData. getDetail and
 * getComments read the "data" and "comments" keys copied from the response's data object. reload
 * sends a type-0 task, which clears the stored map before the copy.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class ResearchDetailData extends KBaseData {


    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/research/detail/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getComments(int dataId) {
        return getInstance(ResearchDetailData.class).getOTJsonObjectForDataId(dataId).get("comments");
    }

    public static JsonNode getDetail(int dataId) {
        return getInstance(ResearchDetailData.class).getOTJsonObjectForDataId(dataId).get("data");
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("ResearchDetailData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        DataManager.getInstance().load(task);
    }
}
