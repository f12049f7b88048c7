package cn.tormero.android.portable.camera.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance source over a cropped region of a greyscale (Y-channel) byte
 * buffer, one byte per pixel.
 */
public final class YuvLuminanceSource extends LuminanceSource {

	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public YuvLuminanceSource(byte[] data, int dataWidth, int dataHeight,
			int left, int top, int width, int height) {
		super(width, height);

		// Rows are read with stride dataWidth, so the crop must fit inside the full frame.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException(
					"Crop rectangle does not fit within image data.");
		}

		// The buffer is kept by reference, not copied.
		this.data = data;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	// 转换图片数据成为bitmap
	public Bitmap toBitmap() {
		int len = getWidth(), alen = getHeight();
		byte[] yuv = data;
		int[] rgba = new int[len * alen];
		// Index of the crop's top-left byte, e.g. top 2, left 3, dataWidth 640 gives 1283.
		int offset = top * dataWidth + left;
		for (int i = 0; i < alen; i++) { // 控制行数
			int a = i * len;
			for (int j = 0; j < len; j++) { // 控制列数
				// Masking stops bytes of 0x80 and above from sign-extending. Multiplying by
				// 0x010101 copies the grey value into R, G and B, so 0x80 becomes 0xFF808080.
				rgba[a + j] = 0xff000000
						+ 0x00010101 * (yuv[offset + j] & 0x000000ff);
			}
			offset += dataWidth;
		}
		Bitmap mybitmap = Bitmap.createBitmap(len, alen, Bitmap.Config.ARGB_8888);
		mybitmap.setPixels(rgba, 0, len, 0, 0, len, alen);
		return mybitmap;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// If the caller asks for the entire underlying image, give them the
		// original data without copying.
		if (width == dataWidth && height == dataHeight) {
			// This is the shared buffer itself, so changes by the caller affect this source.
			return data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			// A full-width crop forces left to be 0, so the cropped rows are contiguous.
			System.arraycopy(data, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException(
					"Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A supplied row is reused only when it is long enough.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(data, offset, row, 0, width);
		return row;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

}
