/*
 * Reuses the parent list request, points it at the teacher mark list path and copies in the task's
 * parameters, replacing same-named ones.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class StudentCommentData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/class/mark/teacher/list/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
	
}
