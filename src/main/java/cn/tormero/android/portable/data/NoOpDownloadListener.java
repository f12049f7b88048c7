/*
 * Request listener whose data-loaded, error and finish callbacks do nothing, for requests whose
 * outcome is ignored.
 */
package cn.tormero.android.portable.data;

import com.overtake.request.RequestListener;
import com.overtake.data.DataTask;

public class NoOpDownloadListener implements RequestListener {
    @Override
    public void onDataLoaded(DataTask task) {

    }

    @Override
    public void onDataError(DataTask task, Throwable throwable) {

    }

    @Override
    public void onFinish(DataTask task) {

    }
}
