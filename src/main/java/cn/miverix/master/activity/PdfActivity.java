/*
 * Downloads a PDF from the URL in the launching intent and displays it in a PDFView.
 * loadPdfFromIntent signs the URL, records the expected local file and starts the download with
 * this activity as listener. The progress dialog shown at the start is closed in loadComplete or
 * onError.
 */
package cn.miverix.master.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.ApiHelper;
import cn.tormero.android.portable.data.DownloadManager;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.overtake.util.Logger;

import java.io.File;

public class PdfActivity extends BaseActivity implements DownloadManager.DownloadListener, OnLoadCompleteListener, OnPageChangeListener {

    PDFView pdfView;

    File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(this, "on onCreate");
    }

    /**
     * Called from the subclass once pdfView is bound; it must not run earlier, because onComplete
     * writes into pdfView.
     */
    void loadPdfFromIntent() {
        Intent intent = getIntent();
        showProgressDialog(R.string.global_loading_progress);
        String url = intent.getStringExtra("url");

        if (url != null && url.length() > 0) {
            url = ApiHelper.signUrl(url);
            // The local path is derived from the signed URL, so onError can delete a partly
            // written file even before onComplete has supplied one.
            pdfFile = new File(DownloadManager.toLocalPath(url));
            Logger.log(this, "url " + url);
            DownloadManager.getInstance().download(this, this, url);
        } else {
            // Without a URL no download starts, and a toast with the loading string is shown.
            showToast(R.string.global_loading_progress);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Releases the PDFView's rendering resources before the activity is torn down.
        pdfView.recycle();
        Logger.log(this, "on destroy");
        super.onDestroy();
    }

    @Override
    public void onComplete(String url, File file) {
        // Replaces the precomputed path with the file the download manager actually produced.
        pdfFile = file;
        if (file.exists()) {
            try {
                // Displays the downloaded file and registers this activity for the page callbacks;
                // the dialog is dismissed in loadComplete(int nbPages).
                pdfView.fromFile(file).defaultPage(1).enableSwipe(true).onLoad((OnLoadCompleteListener)this).onPageChange((OnPageChangeListener)this).load();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            showToast(R.string.global_loading_progress);
    }

    @Override
    public void onProgress(String url, float progress) {
    }

    @Override
    public void loadComplete(int nbPages) {
        dismissProgressDialog();
    }

    @Override
    public void onPageChanged(int page, int total) {

    }

    @Override
    public void onError(Exception t) {
        dismissProgressDialog();
        showToast(R.string.global_loading_failed);
        // Removes the local copy so that a broken download is not kept on disk.
        pdfFile.delete();
    }

}
