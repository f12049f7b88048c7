package cn.tormero.android.portable.data;

import com.overtake.request.RequestListener;
import com.overtake.request.RequestTask;

/**
 * Ignores every callback, for call sites that require a listener but need no result.
 */
public class NoOpDownloadListener implements RequestListener {
    @Override
    public void onSuccess(RequestTask task) {

    }

    @Override
    public void onFailure(RequestTask task, Throwable throwable) {

    }

    @Override
    public void onFinish(RequestTask task) {

    }
}
