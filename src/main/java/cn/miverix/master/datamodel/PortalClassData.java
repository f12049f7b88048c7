/*
 * Loads class progress as a list per data id and exposes the merged list.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.BaseData;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.HashMap;

public class PortalClassData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/process/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getClass(int dataId) {
        BaseData baseData = getInstance(PortalClassData.class);

        // Logs the whole stored map, including list and has_more, before returning its list.
        Logger.log(PortalClassData.class.getSimpleName(), "all:" + baseData.getOTJsonObjectForDataId(dataId));
        return baseData.getOTJsonObjectForDataId(dataId).get("list");
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("PortalClassData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        // A num of Integer.MAX_VALUE asks for every entry at once, and the type-0 task clears the
        // stored list before the merge.
        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
    }
}
