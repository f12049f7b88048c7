/*
 * reload queues a training-detail task keyed by id with optional caller parameters,
 * getDataRequestForTask sends it to the detail path, and getDetail reads the result cached under
 * that id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class TrainingDetailData extends KBaseData {
	
	public static JsonNode getDetail(int id) {

		// Returns the "data" member of the object cached for this id, not the whole object.
		return getInstance(TrainingDetailData.class).getOTJsonObjectForDataId(
				id).get("data");
	}

	public static void reload(int id, JsonNode paramData) {

		DataTask oTTask = DataTask.create("TrainingDetailData", 0, id);
		// paramData.value must be a HashMap of strings, or the cast throws ClassCastException.
		if (paramData != null)
			oTTask.params.putAll((HashMap<String, String>) paramData.value);

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/training/detail/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}

}
