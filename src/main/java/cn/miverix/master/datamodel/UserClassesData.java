/*
 * reload queues a task keyed by the caller's value, asking for every entry in one page,
 * getDataRequestForTask sends it to the user classes path, and getClass reads the "data" member
 * cached under that id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class UserClassesData extends ListData {

	public static JsonNode getClass(int paramIntValue) {

		return getInstance(UserClassesData.class).getOTJsonObjectForDataId(
				paramIntValue).get("data");
	}

	public static void reload(int paramIntValue, JsonNode paramData) {

		DataTask oTTask = DataTask.create("UserClassesData", 0, paramIntValue);
		
		// Caller parameters go in first, so the num written afterwards replaces any num among
		// them; num is sent as "2147483647", and paramData.value must be a HashMap of strings or
		// the cast throws.
		if(paramData != null)
			oTTask.params.putAll((HashMap<String, String>) paramData.value);
		
		// ask for all entries at once
		oTTask.params.put("num", String.valueOf(Integer.MAX_VALUE));
		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);
		
		xRequest.url = "/user/classes/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
}
