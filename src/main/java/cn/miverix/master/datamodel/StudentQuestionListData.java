/*
 * reload queues a task keyed by the caller's value, and getDataRequestForTask turns it into a
 * request on the per-user question list path.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;

public class StudentQuestionListData extends ListData {
	/**
	 * Passes 0 as the second argument and the caller's value as the data id, with no extra
	 * parameters.
	 */
	public static void reload(int paramIntValue) {

		// The task is created with this class's name.
		DataTask oTTask = DataTask.create("StudentQuestionListData", 0, paramIntValue);

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/dayi/user/list";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
}
