/*
 * Loads the students for a homework hand-in and flags those who have not handed in, before the
 * normal list merge.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.ArrayList;

public class HandInStudentData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/schedule/homework/handin/students/";
        r.params.putAll(task.params);
        return r;
    }

    @Override
    public boolean processJson(JsonNode json, DataTask task) {
        JsonNode data = json.get("data").get("data");

        // Items are edited in the response itself, ahead of super.processJson, so the merged list
        // carries client_notify = 1 on each entry whose hand_in is false. A payload that is not a
        // list is passed through unchanged.
        if (data.value instanceof ArrayList) {
            for (int i = 0; i < data.size(); i++) {
                JsonNode item = data.get(i);
                if (!item.getBoolean("hand_in")) {
                    item.put("client_notify", 1);
                }
            }
        }

        return super.processJson(json, task);
    }
}
