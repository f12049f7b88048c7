/*
 * Appends an imageView/1 resize directive with the width, the height and quality 85, joined by &
 * if the URL already has a query and by ? otherwise; a null URI passes through. Thumbnails are
 * squares a quarter of the screen width, fixed when the class loads.
 */
package cn.miverix.master.biz;

import com.overtake.util.ScreenMetrics;

public class ImageUrls {
	public final static int thumbSize = ScreenMetrics.screenWidth / 4;

	public static String getThumbUrl(String uri) {
		return getSquareUrl(uri, thumbSize);
	}

	public static String getSquareUrl(String uri, final int size) {
		return getResizedUrl(uri, size, size);
	}

	public static String getResizedUrl(String uri, int width, int height) {
		if (uri == null)
			return uri;
		if (uri.contains("?"))
			return uri + "&imageView/1/w/" + width + "/h/" + height + "/q/85";
		else
			return uri + "?imageView/1/w/" + width + "/h/" + height + "/q/85";
	}

}
