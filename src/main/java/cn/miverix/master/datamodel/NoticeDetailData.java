/*
 * Loads one notice's detail as a single map per data id. getNoticeDetail returns that whole map,
 * and reload fetches it again with a type-0 task, which clears the map before the new data is
 * copied in.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class NoticeDetailData extends KBaseData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/notice/detail/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getNoticeDetail(int dataId) {
        return getInstance(NoticeDetailData.class).getOTJsonObjectForDataId(dataId);
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("NoticeDetailData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        DataManager.getInstance().load(task);
    }
}
