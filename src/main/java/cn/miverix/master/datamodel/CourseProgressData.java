/*
 * Posts course progress to the server: the inherited request is switched to POST and given every
 * parameter from the task.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;

public class CourseProgressData extends KBaseData {
    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest request = super.getDataRequestForTask(task);
        request.path = "/family/course/process/";
        request.method = HttpMethod.Post;
        request.params.putAll(task.params);
        return request;
    }


}
