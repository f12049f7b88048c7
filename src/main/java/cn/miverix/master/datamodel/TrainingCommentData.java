/*
 * Reuses the parent list request, sets the training comments path and copies in the task's
 * parameters, replacing same-named ones.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class TrainingCommentData extends ListData {
	
	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/training/comments/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}

}
