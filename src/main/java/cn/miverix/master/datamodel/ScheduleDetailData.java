/*
 * Fetches one schedule detail into KBaseData's stored map for the given data id. Only reload is
 * provided: it copies the caller's parameters into a type-0 task, so the previous map is cleared
 * before the new data object is copied in.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class ScheduleDetailData extends KBaseData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/schedule/detail/";
        r.params.putAll(task.params);
        return r;
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("ScheduleDetailData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        DataManager.getInstance().load(task);
    }
}
