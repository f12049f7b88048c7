/*
 * Downloads a URL once into the app cache and hands the file to a listener. download maps the URL
 * to an MD5-named file under the cache download folder. If that file already exists, the listener
 * is answered at once; otherwise a DownloadTask fetches it in the background. The task relays
 * progress from the download utility to the UI thread. When it finishes, it reports either the
 * kept IOException or the file, then drops its context and listener.
 */
package cn.tormero.android.portable.data;

import android.content.Context;
import android.os.AsyncTask;

import cn.tormero.android.portable.util.AppStorage;

import com.overtake.util.FileUtil;
import com.telly.groundy.util.DownloadUtils;

import java.io.File;
import java.io.IOException;

public class DownloadManager {

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * The same URL always maps to the same path, so the lookup in download and the write in
     * DownloadTask agree; a null URL gives null.
     */
    public static String toLocalPath(String url) {
        if (url == null)
            return null;

        return getDownloadPath(org.vudroid.core.utils.MD5StringUtil.md5StringFor(url));
    }

    static String getDownloadDir() {
        return AppStorage.getCachePath() + "/download/";
    }

    static String getDownloadPath(String filename) {
        return getDownloadDir() + filename;
    }

    public DownloadTask download(Context context, final DownloadListener listener, String url) {

        String filepath = toLocalPath(url);
        File targetFile = new File(filepath);

        // A cached file is reported synchronously, with ratio 1 and then completion, and null is
        // returned, so callers must allow for a null task.
        if (targetFile.exists()) {
            if (listener != null) {
                listener.onProgress(url, 1);
                listener.onComplete(url, targetFile);
            }
            return null;
        } else {
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.listener = listener;
            downloadTask.context = context;
            downloadTask.execute(url);
            return downloadTask;
        }
    }

    public static class DownloadTask extends AsyncTask<String, Integer, File>
            implements DownloadUtils.DownloadProgressListener, DownloadUtils.DownloadCancelListener {

        Context context;
        DownloadListener listener;
        String url;
        /**
         * Set on the UI thread by onCancelled and polled by the download utility through
         * shouldCancelDownload to stop the transfer.
         */
        boolean cancelled;
        IOException error;

        @Override
        protected File doInBackground(String... params) {
            // An IOException is logged and kept; the listener then gets it in onError.
            url = params[0];
            FileUtil.mkdirs(getDownloadDir());
            File targetFile = new File(DownloadManager.toLocalPath(url));
            try {
                targetFile.deleteOnExit();
                targetFile.createNewFile();
                DownloadUtils.downloadFile(context, url, targetFile, this, this);
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
            }
            return targetFile;
        }

        /**
         * An error takes precedence over completion. Clearing context and listener afterwards
         * means later progress reports are dropped and the task no longer holds them.
         */
        protected void onFileReady(File targetFile) {
            if (listener != null && error != null) {
                listener.onError(error);
            } else if (listener != null) {
                listener.onComplete(url, targetFile);
            }
            context = null;
            listener = null;
        }

        /**
         * Once the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
         * listener gets neither completion nor error.
         */
        @Override
        protected void onCancelled() {
            cancelled = true;
        }

        @Override
        protected void onPostExecute(File targetFile) {
            onFileReady(targetFile);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        protected void reportProgress(Integer... values) {
            if (listener != null) {
                listener.onProgress(url, values[0]);
            }
        }

        /**
         * The download utility calls this on the worker thread; publishProgress passes the value
         * to onProgressUpdate on the UI thread before the listener sees it.
         */
        @Override
        public void onProgress(String url, int progress) {
            publishProgress(progress);
        }

        @Override
        public boolean shouldCancelDownload() {
            return cancelled;
        }
    }

    public interface DownloadListener {
        void onProgress(String url, float ratio);

        void onComplete(String url, File targetFile);

        void onError(Exception t);
    }
}
