/*
 * Stand-in for Groundy's DownloadUtils (see com.telly.groundy.Groundy): downloads a URL into a
 * file over HTTP, reporting the percentage done and stopping when the cancel listener asks.
 */
package com.telly.groundy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    public interface DownloadProgressListener {
        void onProgress(String url, int progress);
    }

    public interface DownloadCancelListener {
        boolean shouldCancelDownload();
    }

    /** Throws IOException when the server cannot be reached or answers other than 2xx. */
    public static void downloadFile(Context context, String url, File file, DownloadProgressListener progressListener,
                                    DownloadCancelListener cancelListener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            long length = connection.getContentLength();
            long done = 0;
            int reported = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    if (cancelListener != null && cancelListener.shouldCancelDownload()) {
                        return;
                    }
                    out.write(chunk, 0, n);
                    done += n;
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (progressListener != null && percent != reported) {
                        reported = percent;
                        progressListener.onProgress(url, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
