/*
 * Loads the photo list of one album entry through ListData and exposes the merged list by data id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class GalleryPhotoData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/album/photos/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getClass(int dataId) {
        return getInstance(GalleryPhotoData.class).getOTJsonObjectForDataId(dataId).get("list");
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("GalleryPhotoData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        // num is set to Integer.MAX_VALUE (2147483647), so a single request asks for every photo.
        // Because this is a type-0 task, the stored list is cleared and replaced rather than
        // appended to.
        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
    }
}
