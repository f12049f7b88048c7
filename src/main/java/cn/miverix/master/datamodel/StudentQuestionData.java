/*
 * Reuses the parent list request, sets the question list path and copies in the task's parameters,
 * which replace same-named ones.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class StudentQuestionData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/dayi/list";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}

}
