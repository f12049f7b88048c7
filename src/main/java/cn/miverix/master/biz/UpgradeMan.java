/*
 * Offers an app update and downloads and installs it. checkUpdate and checkLatestVersion read the
 * version data from ConfigData and show a dialog; choosing to update calls startDownload. That
 * queues a Groundy DownloadTask and shows a progress dialog. The annotated callbacks on this
 * singleton update the progress and, on success, hand the APK to ApkInstaller. The updating flag
 * stops a second dialog or download from starting until the user dismisses the dialog or the
 * download ends, and reset clears the flag with the held activity.
 */
package cn.miverix.master.biz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;

import cn.miverix.master.R;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.datamodel.ConfigData;

import com.overtake.base.OTFragmentActivity;
import com.overtake.util.FileUtil;
import com.overtake.util.StringUtils;
import com.telly.groundy.Groundy;

import java.io.File;
import java.io.IOException;

public class UpgradeMan implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private UpgradeMan() {
    }

    public static UpgradeMan getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final UpgradeMan instance = new UpgradeMan();
    }

    /**
     * The download task and the success callback both derive the file name from the URL this way,
     * so they agree on the same file, e.g. "update_" plus the URL hash plus ".apk".
     */
    public static String apkFileName(String url) {
        return "update_" + url.hashCode() + ".apk";
    }

    private ProgressDialog progressDialog;
    private OTFragmentActivity activity;
    /**
     * Set when a dialog is shown and cleared only by a dismiss button, reset or onDismiss, so both
     * check methods return early while it is true.
     */
    private boolean updating = false;

    public void checkUpdate(final OTFragmentActivity activity) {
        if (updating) {
            return;
        }

        // No dialog appears unless ConfigData reports a newer version than the installed one.
        if (!ConfigData.isNewVersion(MasterApplication.instance)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(
                activity.getResources().getString(R.string.home_version_title) + " V" + ConfigData.getVersionData().getString("last_ver")
        ).setMessage(ConfigData.getVersionData().getString("msg"))
                .setPositiveButton(R.string.home_version_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = ConfigData.getVersionData().getString("url");
                        // Choosing to update leaves updating true, so no new dialog can appear
                        // until the download callbacks call reset.
                        UpgradeMan.getInstance().startDownload(activity, url);
                    }
                });

        // When the update is forced, no ignore button is added, and with cancel disabled the only
        // way out of the dialog is to update.
        if (!ConfigData.getVersionData().getBoolean("force")) {
            builder.setNegativeButton(R.string.home_version_ignore_once, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    UpgradeMan.this.updating = false;
                }
            });
        }

        builder.setCancelable(false);
        updating = true;
        builder.show();
    }

    public void checkLatestVersion(final OTFragmentActivity activity) {
        if (updating) {
            return;
        }

        String lastVer = ConfigData.getVersionData().getString("last_ver");
        // With no latest version known, this returns without showing anything, unlike the else
        // branch below.
        if (StringUtils.isEmpty(lastVer)) {
            return;
        }

        // The else branch shows an "already latest" dialog whose confirm button clears updating.
        if (ConfigData.isNewVersion(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(
                    activity.getResources().getString(R.string.home_version_title) + " V" + ConfigData.getVersionData().getString("last_ver")
            ).setMessage(ConfigData.getVersionData().getString("msg"))
                    .setPositiveButton(R.string.home_version_right_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String url = ConfigData.getVersionData().getString("url");
                            UpgradeMan.getInstance().startDownload(activity, url);
                        }
                    });

            if (!ConfigData.getVersionData().getBoolean("force")) {
                builder.setNegativeButton(R.string.home_version_ignore_once, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        UpgradeMan.this.updating = false;
                    }
                });
            }

            builder.setCancelable(false);
            updating = true;
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(
                    activity.getResources().getString(R.string.home_version_title) + " V" + ConfigData.getVersionData().getString("last_ver")
            ).setMessage(R.string.version_last_hint)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            UpgradeMan.this.updating = false;
                        }
                    });

            builder.setCancelable(false);
            updating = true;
            builder.show();
        }
    }

    public void startDownload(OTFragmentActivity target, String url) {
        activity = target;
        // The task runs in group 100, which onCancel uses to cancel it, and this object is
        // registered as the target of the annotated callbacks.
        Groundy.create(DownloadTask.class).callback(new Object[]{this}).arg("url", url).group(100).queueUsing(activity);

        progressDialog = new ProgressDialog(target);
        progressDialog.setTitle(R.string.upgrade_progress);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The progress number format setter exists only on API levels above 10.
        if (Build.VERSION.SDK_INT > 10) {
            progressDialog.setProgressNumberFormat(null);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();

        progressDialog.setOnCancelListener(this);
    }

    /**
     * Downloads the URL into the apk folder on a Groundy background thread, reports progress back
     * to UpgradeMan and polls the cancelled flag to decide whether to stop.
     */
    public static class DownloadTask extends com.telly.groundy.GroundyTask implements com.telly.groundy.util.DownloadUtils.DownloadProgressListener,
            com.telly.groundy.util.DownloadUtils.DownloadCancelListener {

        boolean cancelled;

        @Override
        protected com.telly.groundy.TaskResult doInBackground() {
            String url = getStringArg("url");
            String fileName = UpgradeMan.apkFileName(url);
            FileUtil.mkdirs(ApkInstaller.getApkDir());
            File file = new File(ApkInstaller.getApkDir() + fileName);
            try {
                // The file is replaced and marked for deletion when the VM exits; an IOException
                // from creating or downloading it returns failed, which triggers onDownloadFailed.
                file.deleteOnExit();
                file.createNewFile();
                com.telly.groundy.util.DownloadUtils.downloadFile(getContext(), url, file, DownloadTask.this, DownloadTask.this);
            } catch (IOException e1) {
                e1.printStackTrace();
                return failed();
            }
            // The URL is added to the result so onDownloadSuccess can rebuild the same file name.
            return succeeded().add("url", url);
        }

        @Override
        public void onProgress(String filePath, int progress) {
            updateProgress(progress);
        }

        @Override
        public boolean shouldCancelDownload() {
            return cancelled;
        }
    }

    @com.telly.groundy.annotations.OnProgress(value = DownloadTask.class)
    public void onProgress(@com.telly.groundy.annotations.Param(value = "com.telly.groundy.key.PROGRESS") int progress) {
        // Groundy delivers the PROGRESS value that updateProgress set in the task.
        progressDialog.setProgress(progress);
    }

    @com.telly.groundy.annotations.OnSuccess(value = DownloadTask.class)
    public void onDownloadSuccess(@com.telly.groundy.annotations.Param(value = "url") String url) {
        activity.showToast(R.string.upgrade_succeed_install);
        progressDialog.dismiss();
        // Install uses the file name from the URL, matching the file the task wrote.
        ApkInstaller.install(UpgradeMan.apkFileName(url));
        reset();
    }

    @com.telly.groundy.annotations.OnFailure(value = DownloadTask.class)
    public void onDownloadFailed() {
        activity.showToast(R.string.upgrade_failed);
        progressDialog.dismiss();
        reset();
    }

    @com.telly.groundy.annotations.OnCancel(value = DownloadTask.class)
    public void onDownloadCancelled() {
        activity.showToast(R.string.upgrade_cancel);
        progressDialog.dismiss();
        reset();
    }

    /**
     * Every download outcome ends here, which lets a later check show a dialog again.
     */
    public void reset() {
        activity = null;
        updating = false;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancels every Groundy task in group 100, which includes the running download.
        com.telly.groundy.GroundyManager.cancelTasksByGroup(activity, 100, null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updating = false;// 重置状态
    }
}
