/*
 * Shared image-loader display settings, built once as static constants. They differ in caching,
 * placeholders, decoding and shape. Some show the same placeholder drawable while loading, for
 * empty URIs and on failure. The rounded sets clip images to circles sized by logo dimension
 * resources. Those sets read MasterApplication.instance resources during class initialization, so
 * this class must not be loaded before that instance exists.
 */
package cn.tormero.android.portable.data;

import android.graphics.Bitmap;

import cn.miverix.master.R;
import cn.miverix.master.base.MasterApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptions {

    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).showImageForEmptyUri(R.drawable.global_icon_place_holder).showImageOnFail(R.drawable.global_icon_place_holder).showImageOnLoading(R.drawable.global_icon_place_holder)
            .cacheOnDisk(true).build();

    /**
     * Caching only, with no placeholder drawables.
     */
    public static final DisplayImageOptions simpleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Not cached on disk; decodes at a power-of-two subsample and in RGB_565, two bytes per pixel
     * instead of four, to save memory on large images.
     */
    public static final DisplayImageOptions sampledOptions =
            new DisplayImageOptions.Builder().considerExifParams(true).showImageForEmptyUri(R.drawable.global_icon_place_holder).showImageOnFail(R.drawable.global_icon_place_holder)
            .showImageOnLoading(R.drawable.global_icon_place_holder).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The corner radius is half the logo size, so a square image of that size shows as a circle; a
     * 48px size would give radius 24.
     */
    public static final DisplayImageOptions roundedSmallOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_small) / 2))
                    .build();

    public static final DisplayImageOptions roundedLessLargeOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_less_large) / 2))
                    .build();

    public static final DisplayImageOptions roundedLargeOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_large) / 2))
                    .build();

    public static final ImageSize maxImageSize = new ImageSize(800, 800);
}
