/*
 * Decodes camera preview frames on a background looper and reports each outcome to another
 * handler. A decode message carries the frame bytes, with width in arg1 and height in arg2. The
 * frame is rotated, wrapped as a luminance source, binarized and read by one MultiFormatReader set
 * up with the constructor's hints. A hit goes back as decodeSucceeded with the Result and a bitmap
 * of the source, a miss as decodeFailed, and a quit message stops the looper.
 */
package cn.tormero.android.portable.barcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.tormero.android.portable.barcode.camera.CameraManager;
import cn.tormero.android.portable.camera.decode.YuvLuminanceSource;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 解析图像句柄 Handler
 */
public class DecodeHandler extends Handler {

	private static final String LOG_TAG = DecodeHandler.class.getSimpleName();
	private final Handler resultHandler;
	private final MultiFormatReader decoder = new MultiFormatReader();

	DecodeHandler(Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
		this.decoder.setHints(hints);
		this.resultHandler = resultHandler;
	}

	private void decodeFrame(byte[] data, int width, int height) {
		long startTime = System.currentTimeMillis();
		Result result = null;
		// rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Moves each of the first width*height bytes so source row j, column k lands at row k,
		// column height-1-j; with width 4 and height 3, byte 0 goes to index 2. Any bytes past
		// that stay zero.
		for (int j = 0; j < height; j++)
			for (int k = 0; k < width; k++)
				rotatedData[(k * height + height - j - 1)] = data[(j * width + k)];
		CameraManager mCamera = CameraManager.getInstance();
		// Width and height are passed swapped because the rotated frame is height wide and width
		// tall.
		YuvLuminanceSource luminanceSource = mCamera.buildLuminanceSource(rotatedData, height, width);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
		try {
			result = this.decoder.decodeWithState(bitmap);
		} catch (ReaderException readerException) {
			// A failed read is not treated as an error: the reader is reset and the frame is
			// reported as decodeFailed below.
			this.decoder.reset();
		}
		if (result != null) {
			long endTime = System.currentTimeMillis();
			Log.d(LOG_TAG, "Found barcode (" + (endTime - startTime) + " ms:\n" + result.toString());
			// The message code is the enum ordinal, so reordering DecodeMessages.MessageId changes
			// what the result handler receives.
			Message message = Message.obtain(this.resultHandler, DecodeMessages.MessageId.decodeSucceeded.ordinal(), result);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", luminanceSource.toBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(this.resultHandler, DecodeMessages.MessageId.decodeFailed.ordinal()).sendToTarget();
		}
	}

	public void handleMessage(Message message) {
		// message.what must be a valid MessageId ordinal; any other value throws
		// ArrayIndexOutOfBoundsException.
		DecodeMessages.MessageId deocdeMessage = DecodeMessages.MessageId.values()[message.what];
		switch (deocdeMessage) {
		case decode:
			decodeFrame((byte[]) (byte[]) message.obj, message.arg1, message.arg2);
			break;
		case quit:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}
}
