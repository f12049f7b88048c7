package cn.miverix.master.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: three box-blur passes in each direction, which come close to a
 * gaussian blur of the given radius. The source is left as it is; a new bitmap is returned.
 */
public class BlurHelper {

	public static Bitmap blur(Context context, Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// A radius of 0 or less gives an unblurred copy.
		if (radius > 0) {
			// The transposed image has the same pixel count, so one buffer of equal size serves
			// both directions.
			int[] buffer = new int[width * height];
			for (int pass = 0; pass < 3; pass++) {
				// Each call blurs the rows and writes them transposed, so two calls blur both
				// directions and restore the orientation.
				blurRows(pixels, buffer, width, height, radius);
				blurRows(buffer, pixels, height, width, radius);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel of a row with radius neighbours on both sides (edge pixels repeat) and
	 * writes row y of in to column y of out.
	 */
	private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
		int div = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// The first window is centred on x = 0, so the clamped left part counts the first
				// pixel radius + 1 times.
				int p = in[row + Math.min(Math.max(i, 0), width - 1)];
				// The unsigned shift keeps an alpha of 255 from reading as negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Each channel is averaged on its own over div = 2r + 1 pixels. For example,
				// radius 2 gives a window of 5 pixels.
				out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// The window slides one pixel right: the entering pixel is added and the leaving
				// one removed, both clamped at the row ends.
				int added = in[row + Math.min(x + radius + 1, width - 1)];
				int removed = in[row + Math.max(x - radius, 0)];
				a += (added >>> 24) - (removed >>> 24);
				r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
				g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
				b += (added & 0xff) - (removed & 0xff);
			}
		}
	}
}
