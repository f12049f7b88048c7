/*
 * Builds file paths for downloaded APKs under the app cache directory and launches the system
 * package installer on one of them. UpgradeMan saves its download to a path from getApkPath and
 * passes the same file name to install once the download succeeds.
 */
package cn.miverix.master.biz;

import android.content.Intent;
import android.net.Uri;

import cn.miverix.master.base.MasterApplication;
import cn.tormero.android.portable.util.AppStorage;

import java.util.ArrayList;

public class ApkInstaller {

    public static String getApkDir() {
        return AppStorage.getCachePath() + "/apk/";
    }

    public static String getApkPath(String fileName) {
        return getApkDir() + fileName;
    }

    public static final ArrayList<String> pendingApks = new ArrayList<String>();

    public static void install(String fileName) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is started from the application object rather than an activity, and Android
        // requires a new task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path is turned into a file URI, so a name like "update_123.apk" resolves to the apk
        // folder under the cache path.
        intent.setDataAndType(Uri.parse("file://" + getApkPath(fileName)), "application/vnd.android.package-archive");

        MasterApplication.instance.startActivity(intent);
    }
}
