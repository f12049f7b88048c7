/*
 * Shows one image for cropping and hands the cropped result back through an ImagesChosenCallback.
 * readArguments takes the image source (a list with an index, or a single path) and the listener
 * from the dataIn map, and sets up the back and finish buttons. bindViews loads the bitmap
 * synchronously and shrinks it to screen width when it is larger than the screen. It only finds an
 * image if readArguments has already filled imageList or imagePath. The finish button saves the
 * clipped bitmap and passes its saved path to the listener.
 */
package cn.miverix.master.fragment.account2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.ScreenUtils;
import cn.miverix.master.ui.portal.ClipZoomImageView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.overtake.base.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClipImageFragment extends BaseFragment {

    ClipZoomImageView clipImageView;
    Bitmap bitmap;

    List<String> imageList;
    int imageIndex;
    String imagePath;

    private ImagesChosenCallback listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_image;
    }

    void readArguments() {
        // dataIn is expected to be a HashMap. Without it, no source, listener or buttons are
        // set up.
        HashMap<String, Object> favoriteMap = (HashMap<String, Object>) this.dataIn;
        if (favoriteMap != null) {
            // The "iImage" entry supplies both the list and the index that bindViews reads.
            ClipImageSource clipImageSource = (ClipImageSource) favoriteMap.get("iImage");
            if (clipImageSource != null) {
                imageList = clipImageSource.getImageList();
                imageIndex = clipImageSource.getImageIndex();
            }
            listener = (ImagesChosenCallback) favoriteMap.get("listener");

            // A path, when present, wins over the list because bindViews loads it second and
            // overwrites the bitmap.
            if (favoriteMap.get("path") != null) {
                imagePath = (String) favoriteMap.get("path");
            }
            setupLeftBackButton();
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // saveClippedImage may already pop when code is not 100, so two pops can
                    // follow.
                    saveClippedImage();
                    goBack();
                }
            }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_finish);
        }
    }


    public interface ClipImageSource {
        public List<String> getImageList();
        public int getImageIndex();
    }

    /**
     * Saves the crop through ImageBatchLoader and reports a single-element list holding the saved
     * path, with count 1.
     */
    public void saveClippedImage() {
        Bitmap bitmap = clipImageView.getClippedBitmap();
        String bitmapPath = ImageBatchLoader.saveBitmap(getActivity(), bitmap);
        Log.i("local_path", "local_path" + "   " + bitmapPath);
        List<String> chosenImages = new ArrayList<String>();
        chosenImages.clear();
        chosenImages.add(bitmapPath);

        listener.onImagesChosen(chosenImages, 1);
        if(code != 100){
            goBack();
        }
    }

    /**
     * Separate x and y factors make the result exactly newWidth by newHeight. For example,
     * 2000x1000 to 1080x540 gives 0.54 on both axes. A null bitmap returns null.
     */
    public  Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap bitmapOrg = null;
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = (float) newWidth / width;
            float scaleHeight = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmapOrg = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, true);
        }
        return bitmapOrg;
    }


    @Override
    protected void bindViews(ViewGroup rootView) {
        clipImageView = (ClipZoomImageView) rootView.findViewById(R.id.zoom_image);
        if (imageList != null) {
            bitmap = loadBitmap(imageList.get(imageIndex));
        }
        if (imagePath != null) {
            bitmap = loadBitmap(imagePath);
        }
        if (bitmap != null) {
            int bitWeidht = bitmap.getWidth();
            int bitHeigth = bitmap.getHeight();
            int targetWeidht = ScreenUtils.getScreenWidth(getActivity());
            int targetHeigth = ScreenUtils.getScreenHeight(getActivity());
            // Example on a 1080x1920 screen: a 2160x1440 bitmap exceeds the width, so ratio is 1.5
            // and k = 1080 / 1.5 = 720. It is scaled to 1080x720, keeping its aspect ratio.
            if(bitWeidht <= targetWeidht && bitHeigth <= targetHeigth){
                clipImageView.setImageBitmap(bitmap);
            }else {
                float ratio = (float)bitWeidht/bitHeigth;
                int k = (int)(targetWeidht/ratio);
                Bitmap scaledBitmap = scaleBitmap(bitmap, targetWeidht, k);
                clipImageView.setImageBitmap(scaledBitmap);
            }

        } else {
            // No readable source leaves the placeholder icon in place of the photo.
            clipImageView.setImageResource(R.drawable.global_icon_place_holder);

        }

    }

    /**
     * loadImageSync blocks the calling thread until decoding finishes. Memory caching is off and
     * disk caching on. RGB_565 uses 2 bytes per pixel, and IN_SAMPLE_INT subsamples by whole
     * factors while decoding.
     */
    public Bitmap loadBitmap(String bitmapPath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).build();
        Bitmap bitmap = imageLoader.loadImageSync(bitmapPath, options);
        return bitmap;
    }

}
