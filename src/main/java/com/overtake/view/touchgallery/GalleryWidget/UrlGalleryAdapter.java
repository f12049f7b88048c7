/*
 * Builds one full-size ImageView page per URL in the base adapter's list and starts an
 * asynchronous Universal Image Loader load on it. Taps are forwarded to a replaceable listener.
 * When ViewPager destroys a page, its pending load is cancelled.
 */
package com.overtake.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Gallery pages showing one image URL each (http or file://), loaded with Universal Image Loader.
 */
public class UrlGalleryAdapter extends GalleryPagerAdapter {

    private View.OnClickListener onItemClickListener;

    public UrlGalleryAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    /** Called with the tapped page's view; may be set after pages exist. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Options for loading one URL; subclasses override to change caching or decoding. */
    public DisplayImageOptions getImageOptions(String url) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = resources.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The field is read at tap time, not captured here, so a listener set after the page
        // exists still receives taps; while it is null, taps do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });
        // The page must be in the container before it is returned, since isViewFromObject matches
        // pages to views by identity.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The loader binds its task to this ImageView, so destroyItem can cancel it through the
        // same view.
        ImageLoader.getInstance().displayImage(url, imageView, getImageOptions(url));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView from instantiateItem; the load is cancelled before the view
        // is removed, so a scrolled-away page stops loading.
        ImageLoader.getInstance().cancelDisplayTask((ImageView) object);
        super.destroyItem(container, position, object);
    }
}
