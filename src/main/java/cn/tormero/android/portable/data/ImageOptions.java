package cn.tormero.android.portable.data;

import android.graphics.Bitmap;

import cn.miverix.master.R;
import cn.miverix.master.base.MasterApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * All fields are built when this class first loads, and the rounded ones read
 * MasterApplication.instance, so that instance must be set before any field here is touched.
 */
public class ImageOptions {

    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .a(true).b(R.drawable.global_icon_place_holder).c(R.drawable.global_icon_place_holder).a(R.drawable.global_icon_place_holder)
            .c(true).a();

    public static final DisplayImageOptions simpleOptions = new DisplayImageOptions.Builder().a(true).c(true).a();

    /**
     * Power-of-two sampling with RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) keeps
     * decoded bitmaps small.
     */
    public static final DisplayImageOptions sampledOptions =
            new DisplayImageOptions.Builder().d(true).b(R.drawable.global_icon_place_holder).c(R.drawable.global_icon_place_holder)
            .a(R.drawable.global_icon_place_holder).a(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).a();

    /**
     * The corner radius is half the logo dimension, so a square logo becomes a circle, e.g. 96px
     * gives radius 48.
     */
    public static final DisplayImageOptions roundedSmallOptions =
            new DisplayImageOptions.Builder().a(true).c(true).d(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_small) / 2))
                    .a();

    public static final DisplayImageOptions roundedLessLargeOptions =
            new DisplayImageOptions.Builder().a(true).c(true).d(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_less_large) / 2))
                    .a();

    public static final DisplayImageOptions roundedLargeOptions =
            new DisplayImageOptions.Builder().a(true).c(true).d(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_large) / 2))
                    .a();

    /**
     * An 800x800 cap shared by callers that size decoded images.
     */
    public static final ImageSize maxImageSize = new ImageSize(800, 800);
}
