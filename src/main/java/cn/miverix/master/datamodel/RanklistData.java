/*
 * Loads the hot-course ranking under the fixed data id 0. load sends a type-0 task with no extra
 * parameters, and get returns the whole stored map with its list and has_more flag.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

public class RanklistData extends ListData {

    public static JsonNode get() {
        return getInstance(RanklistData.class).getOTJsonObjectForDataId(0);
    }

    public static void load() {
        DataTask task = DataTask.create(
                RanklistData.class.getSimpleName(),
                0,
                0);

        DataManager.getInstance().load(task);
    }

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);

        r.path = "/family/course/hot/";
        r.params.putAll(task.params);

        return r;
    }
}
