/*
 * Fetches desktop homework and groups it by class. The data field of the response is a map keyed
 * by class id. Each session class that has homework becomes one entry with its name, student count
 * and list, in session class order. Session classes come from the student's details for a
 * level-one role and from the user's own details otherwise.
 */
package cn.miverix.master.datamodel;

import cn.miverix.master.biz.SessionManager;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DesktopHomeworkData extends ListData {

	/**
	 * One map serves two lookups: id to name, and name to students_num. For class id 7 named Math
	 * with 30 students, it holds 7→Math and Math→30.
	 */
	private HashMap<String, String> getClassNameMap(JsonNode classes) {
		HashMap<String, String> classNameMap = new HashMap<String, String>();
		if (classes != null && classes.size() > 0) {
			for (int i = 0; i < classes.size(); ++i) {
				JsonNode node = classes.get(i);
				classNameMap.put(node.getString("id"), node.getString("name"));
				classNameMap.put(node.getString("name"), node.getString("students_num"));
			}
		}
		return classNameMap;
	}

	private JsonNode getClasses() {
		JsonNode classes = null;
		if (SessionManager.getInstance().isRoleLevelOne()) {
			if (SessionManager.getInstance().getStudent() != null) {
				classes = SessionManager.getInstance().getStudent().get("class_details");
			}
		} else {
			classes = SessionManager.getInstance().getUser().classDetails;
		}
		return classes;
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/desktop/homework/";
		request.params.putAll(task.params);
		return request;
	}

	@Override
	protected JsonNode getListFromJsonData(JsonNode jsonData) {
		List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		JsonNode homeworks = jsonData.get("data");
		if (homeworks.size() > 0 && homeworks.value instanceof HashMap) {
			HashMap<String, Object> homeworkMap = (HashMap<String, Object>) homeworks.value;
			JsonNode classes = getClasses();
			if (classes != null) {
				HashMap<String, String> classNameMap = getClassNameMap(classes);
				for (int i = 0; i < classes.size(); ++i) {
					String classId = classes.get(i).getString("id");
					if (homeworkMap.get(classId) != null) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", classNameMap.get(classId));
						// The count is found in two steps, id to name and then name to count, so
						// for id 7 Math is fetched and then 30.
						map.put("students_num", classNameMap.get(classNameMap.get(classId)));
						map.put("list", homeworkMap.get(classId));
						datas.add(map);
					}
				}
			}
		}

		return JsonNode.of(datas);
	}

}
