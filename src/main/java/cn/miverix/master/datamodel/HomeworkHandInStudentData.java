/*
 * Plain ListData source for the homework hand-in student list; paging and merging are left to
 * ListData and items are not changed.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class HomeworkHandInStudentData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/class/schedule/homework/handin/students/";
        r.params.putAll(task.params);
        return r;
    }
}
