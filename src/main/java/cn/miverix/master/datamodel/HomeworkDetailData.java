/*
 * Loads one homework detail as a single map per data id through KBaseData, which copies the
 * response's data object into that map. The static getters read two of its keys, and reload
 * fetches it again.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class HomeworkDetailData extends KBaseData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/schedule/homework/detail/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getHandIn(int dataId) {
        return getInstance(HomeworkDetailData.class).getOTJsonObjectForDataId(dataId).get("handin");
    }

    public static JsonNode getHomeworkDetail(int dataId) {
        return getInstance(HomeworkDetailData.class).getOTJsonObjectForDataId(dataId).get("homework_detail");
    }

    /**
     * This is a type-0 task, so KBaseData clears the stored map before copying in the new
     * response.
     */
    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("HomeworkDetailData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        DataManager.getInstance().load(task);
    }
}
