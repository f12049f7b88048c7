/*
 * Declares an Android service with no behaviour of its own; onBind returns null, so it cannot be
 * bound.
 */
package cn.miverix.master.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
