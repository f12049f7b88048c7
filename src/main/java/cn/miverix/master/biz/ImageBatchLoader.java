/*
 * Loads a batch of image URLs with Universal Image Loader and returns them as in-memory JPEG
 * streams in URL order; it also saves bitmaps to a gallery folder on external storage. load stores
 * the callback and URL list and resets the stream map. Each loaded bitmap then passes through
 * onBitmapLoaded into onStreamLoaded, which calls onLoaded once every URL has a stream. A new load
 * replaces the state of any earlier batch on the same instance.
 */
package cn.miverix.master.biz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.tormero.android.portable.data.ImageOptions;

public class ImageBatchLoader {
	private LoadCallback callback;
	private List<String> urls;
	private Map<String, InputStream> streams;
	private List<InputStream> streamList;

	public interface LoadCallback {
		void onLoaded(List<InputStream> list);

		void onLoadFailed();
	}

	/** 保存方法 */
	public static String saveBitmap(Context context, Bitmap bm) {
		return saveBitmapToGallery(context, bm);
	}

	/**
	 * Writes a JPEG at quality 100, named by the current millisecond time, under DCIM/SampleApp,
	 * then asks the media scanner to index it. Write errors are only printed, and the path is
	 * returned either way.
	 */
	public static String saveBitmapToGallery(Context context, Bitmap bm) {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/SampleApp");
		if (!file.exists()) {
			file.mkdirs();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File currentFile = new File(file, fileName);
		try {
			FileOutputStream out = new FileOutputStream(currentFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 保存图片后发送广播通知更新数据库
		Uri uri = Uri.fromFile(currentFile);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		return currentFile.getAbsolutePath();
	}

	void onBitmapLoaded(Bitmap bitmap, String url) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Re-encoding at JPEG quality 80 gives callers a byte stream rather than the decoded
		// bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		onStreamLoaded(bis, url);
	}

	public void load(LoadCallback callback, List<String> urls) {
		this.callback = callback;
		this.urls = urls;
		this.streams = new HashMap<String, InputStream>();
		for (String url : this.urls) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, ImageOptions.maxImageSize, ImageOptions.defaultOptions, imageListener);
		}
	}

	void onStreamLoaded(InputStream inputStream, String url) {
		this.streams.put(url, inputStream);
		// With three distinct URLs, the list is built when the third stream is stored, and it
		// follows the order of urls rather than the order in which loads finished.
		if (this.streams.size() == this.urls.size()) {
			this.streamList = new ArrayList<InputStream>();
			for (String s : this.urls)
				this.streamList.add(this.streams.get(s));
			this.callback.onLoaded(this.streamList);
		}
	}

	com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener imageListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			onBitmapLoaded(bitmap, imageUri);
		}

		public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			// Each failed URL calls onLoadFailed and never gets a stream, so onLoaded is not
			// reached for that batch.
			callback.onLoadFailed();
		}
	};
}
