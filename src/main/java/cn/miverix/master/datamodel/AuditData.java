/*
 * Fetches unconfirmed students and regroups them by class for display. The server returns a map
 * keyed by class id. getListFromJsonData walks the classes of the current session: the student's
 * class details for a level-one role, and the user's own class details otherwise. It emits one
 * entry per class that has unconfirmed students, holding the class name and that class's list, in
 * the session's class order.
 */
package cn.miverix.master.datamodel;

import cn.miverix.master.biz.SessionManager;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuditData extends ListData {
	
	/**
	 * Maps each class id to its name; a null or empty input gives an empty map.
	 */
	private HashMap<String, String> getClassNameMap(JsonNode classes){
		HashMap<String, String> classNameMap = new HashMap<String, String>();
		if(classes != null && classes.size() > 0){
			for(int i = 0; i < classes.size(); ++i){
				JsonNode node = classes.get(i);
				classNameMap.put(node.getString("id"), node.getString("name"));
			}
		}
		return classNameMap;
	}
	
	private JsonNode getClasses(){
		JsonNode classes = null;
		if(SessionManager.getInstance().isRoleLevelOne()){
			if(SessionManager.getInstance().getStudent() != null)
			{
				classes = SessionManager.getInstance().getStudent().get("class_details");
			}
		}else{
			classes = SessionManager.getInstance().getUser().classDetails;
		}
    	return classes;
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/userschedule/unconfirm/students/";
		request.params.putAll(task.params);
		return request;
	}

	@Override
	protected JsonNode getListFromJsonData(JsonNode jsonData) {
		List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		JsonNode unconfirmStudents = jsonData.get("data").get("unconfirm_students");
		// Only a non-empty map response is regrouped; anything else yields an empty list.
		if(unconfirmStudents.size() > 0 && unconfirmStudents.value instanceof HashMap){
			HashMap<String, Object> unconfirmStudentsMap = (HashMap<String, Object>)unconfirmStudents.value;
			JsonNode classes = getClasses();
			if(classes != null){
				HashMap<String, String> classNameMap = getClassNameMap(classes);
				for(int i = 0; i < classes.size(); ++i){
					String classId = classes.get(i).getString("id");
					// Classes with no entry in the response are skipped. For classes A, B and C
					// with students only under B, the result holds one item.
					if(unconfirmStudentsMap.get(classId) != null)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", classNameMap.get(classId));
						map.put("list", unconfirmStudentsMap.get(classId));
						datas.add(map);
					}
				}
			}
		}
		return JsonNode.of(datas);
	}
	

}
