/*
 * Fetches album photos grouped by class and turns them into ListData entries. The server sends
 * data.data as a map from class id to photo list. getListFromJsonData walks the current session's
 * classes in order and emits one {name, list} entry for each class that has photos. ListData then
 * merges those entries and sets has_more as it does for any list.
 */
package cn.miverix.master.datamodel;

import cn.miverix.master.biz.SessionManager;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/album/";
        r.params.putAll(task.params);
        return r;
    }

    /**
     * Builds an id-to-name lookup. Null or empty input gives an empty map, and a repeated id keeps
     * the last name seen.
     */
    private HashMap<String, String> getClassNameMap(JsonNode classes) {
        HashMap<String, String> result = new HashMap<String, String>();

        if (classes == null || classes.size() <= 0)
            return result;

        for (int i = 0; i < classes.size(); i++) {
            JsonNode c = classes.get(i);
            result.put(c.getString("id"), c.getString("name"));
        }

        return result;
    }

    private JsonNode getClasses() {
        JsonNode result = null;

        // Level-one roles read class_details from the session student, and get null when no
        // student is set; other roles read the user's classDetails.
        if(SessionManager.getInstance().isRoleLevelOne()) {
            if(SessionManager.getInstance().getStudent() != null) {
                result = SessionManager.getInstance().getStudent().get("class_details");
            }
        }
        else{
            result = SessionManager.getInstance().getUser().classDetails;
        }

        return result;
    }

    @Override
    protected JsonNode getListFromJsonData(JsonNode json) {
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

        JsonNode list = json.get("data").get("data");

        // Only a non-empty map is regrouped; any other payload yields an empty list.
        if (list.size() > 0 && list.value instanceof HashMap) {
            HashMap data = (HashMap)list.value;
            JsonNode classes = getClasses();

            if (classes == null) {
                return JsonNode.wrap(resultList);
            }

            HashMap<String, String> classNameMap = getClassNameMap(classes);

            // Output follows the order of the session classes, not of the server map. Example:
            // classes [3 "A", 5 "B"] with data {"5": [...], "9": [...]} give one entry {name "B",
            // list [...]}. Class 3 has no photos and id 9 is not a session class, so both are left
            // out.
            for (int i = 0; i < classes.size(); i++) {
                JsonNode c = classes.get(i);
                String class_id = c.getString("id");

                if (data.get(class_id) != null) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", classNameMap.get(class_id));
                    item.put("list", data.get(class_id));
                    resultList.add(item);
                }
            }
        }

        return JsonNode.wrap(resultList);
    }
}
