/*
 * Receives the chosen image paths and their count from a picker.
 */
package cn.tormero.android.portable.gallery;

import java.util.List;

public interface ImagesChosenCallback {
    void onImagesChosen(List<String> images, int count);
}
