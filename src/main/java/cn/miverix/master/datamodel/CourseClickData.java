/*
 * Sends a course click list request, copying the task's parameters onto the request the base class
 * prepares.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class CourseClickData extends ListData {
    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest request = super.getDataRequestForTask(task);
        request.path = "/family/course/click/";
        request.params.putAll(task.params);
        return request;
    }


}
