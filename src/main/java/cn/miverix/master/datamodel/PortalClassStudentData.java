/*
 * Loads the students of one class into a list per data id; getStudents returns the merged list.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class PortalClassStudentData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/students/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getStudents(int dataId) {
        return getInstance(PortalClassStudentData.class).getOTJsonObjectForDataId(dataId).get("list");
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("PortalClassStudentData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        // Requesting Integer.MAX_VALUE entries fetches the whole roster in one page, and the
        // type-0 task replaces any list already stored.
        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
    }
}
