/*
 * Loads the classes for a student view as a list source. reload fetches all entries in one type-0
 * request.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class PortalParentClassData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/student/classes/";
        r.params.putAll(task.params);

        return r;
    }

    public static JsonNode getClass(int dataId) {
        // Returns the "data" entry that KBaseData copied from the response's data object, not the
        // merged "list".
        return getInstance(PortalParentClassData.class).getOTJsonObjectForDataId(dataId).get("data");
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("PortalParentClassData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
    }
}
