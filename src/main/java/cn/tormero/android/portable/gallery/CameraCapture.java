/*
 * Starts the system camera to save a photo into a new file, then later hands that file's path to a
 * callback. The single shared instance keeps the path between capture and delivery. Callers set a
 * callback and call capture. After the camera activity returns, they call deliverResult, which
 * uses the callback once and then clears it.
 */
package cn.tormero.android.portable.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.miverix.master.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraCapture {

    private static CameraCapture instance;

    public String currentPhotoPath;

    ImagesChosenCallback callback;


    synchronized public static CameraCapture getInstance() {
        if (instance == null) {
            instance = new CameraCapture();
        }

        return instance;
    }

    /**
     * Needs an app that handles the capture intent and a file created in the public DCIM folder;
     * if either fails, a toast is shown and nothing starts. The result arrives in the activity's
     * onActivityResult with request code 100.
     */
    public void capture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File imageFile = null;

            try {
                imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (imageFile != null) {
                currentPhotoPath = imageFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                activity.startActivityForResult(intent, 100);
            } else {
                Toast.makeText(activity, R.string.camera_capture_file_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.camera_capture_activity_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void setCallback(ImagesChosenCallback callback) {
        this.callback = callback;
    }

    /**
     * Delivers the last captured path as a one-item list with count 1. setCallback must be called
     * before each delivery, because the callback is cleared afterwards.
     */
    public void deliverResult() {
        List<String> imageList= new ArrayList<>();
        imageList.add(currentPhotoPath);
        getInstance().callback.onImagesChosen(imageList, 1);
        callback = null;
    }
}
