/*
 * Shows a blurred copy of an image in an ImageView and keeps each blurred result on disk so later
 * requests for the same source skip the blur. The first load of a source fetches the original
 * through Universal Image Loader, blurs it on a background AsyncTask, saves it to the cache file
 * and sets it on the view. Any later load finds that file and loads it directly. The loader holds
 * the context and view only until a bitmap is shown, then drops both.
 */
package cn.miverix.master.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import cn.tormero.android.portable.util.AppStorage;

import com.overtake.util.FileUtil;
import com.overtake.util.Logger;

import java.io.File;
import java.io.IOException;

public class BlurImageLoader {

    public BlurImageLoader(Context context, int res, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        // A resource id is turned into a drawable URI, so both constructors give the loader one
        // string form for the source and for the cache key.
        this.source = "drawable://" + res;

        cacheFile = createCacheFile(source);
    }

    public BlurImageLoader(Context context, String url, ImageView imageView) {
        this.context = context;
        this.source = url;
        this.imageView = imageView;

        cacheFile = createCacheFile(url);
    }


    File cacheFile;
    Context context;
    ImageView imageView;

    String source;

    private File createCacheFile(String url) {
        String dir = BlurImageLoader.getCacheDir();
        FileUtil.mkdirs(dir);
        // The cache name depends only on the source string's hash, so the same URL or resource
        // always maps to the same file, e.g. "/blur/" followed by the hash and ".jpg".
        return new File(dir + url.hashCode() + ".jpg");
    }

    public static String getCacheDir() {
        return AppStorage.getCachePath() + "/blur/";
    }

    /**
     * Called after the bitmap is set, so the loader stops keeping the activity and view once its
     * work is done.
     */
    private void clearReferences() {
        context = null;
        imageView = null;
    }

    public void load() {
        // Checking for the cache file picks the path: missing means fetch and blur, present means
        // show the saved blur directly.
        if (!cacheFile.exists()) {
            Logger.log(this, "not exist");
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(source, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Logger.log(this, "load succeed");
                    try {
                        cacheFile.createNewFile();
                        new BlurTask().execute(loadedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.log(this, "exist");
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage("file://" + cacheFile.getAbsolutePath(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    clearReferences();
                }
            });
        }
    }

    class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return blurInBackground(bitmaps);
        }

        protected Bitmap blurInBackground(Bitmap... bitmaps) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            // Blurs the first bitmap passed to execute with radius 15, using the context still
            // held because clearReferences has not yet run.
            Bitmap mapOut = cn.miverix.master.widget.BlurHelper.blur(context, bitmaps[0], 15);
            // The result is written to the cache file before it is returned, so the next load of
            // this source takes the cached branch.
            ScreenUtils.saveBitmap(mapOut, cacheFile);
            return mapOut;
        }

        protected void showBlurred(Bitmap map) {
            imageView.setImageBitmap(map);
            Logger.log(BlurTask.this, "blur succeed");
            clearReferences();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBlurred(bitmap);
        }
    }

}
