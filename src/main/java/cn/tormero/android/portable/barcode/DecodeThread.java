/*
 * Runs a looper thread that owns a DecodeHandler. The constructor fills the decoding hints, run
 * creates the handler and then releases a latch, and getHandler blocks on that latch so callers
 * receive the handler only once it exists.
 */
package cn.tormero.android.portable.barcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

	private Handler handler;
	private final CountDownLatch handlerReady;
	private final Hashtable<DecodeHintType, Object> hints;
	private final Handler resultHandler;

	public DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.resultHandler = resultHandler;
		this.handlerReady = new CountDownLatch(1);
		this.hints = new Hashtable<DecodeHintType, Object>(3);
		// A null or empty format list falls back to the product, QR and Data Matrix formats.
		if ((decodeFormats == null) || (decodeFormats.isEmpty())) {
			Vector<BarcodeFormat> defaultFormats = new Vector<BarcodeFormat>();
			defaultFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
			defaultFormats.addAll(BarcodeFormats.QR_FORMATS);
			defaultFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
			decodeFormats = defaultFormats;
		}
		this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * If the wait is interrupted, the interruption is swallowed and the field is returned as is,
	 * which may still be null.
	 */
	public Handler getHandler() {
		try {
			this.handlerReady.await();
		} catch (InterruptedException interruptedException) {
		}
		return this.handler;
	}

	public void run() {
		Looper.prepare();
		this.handler = new DecodeHandler(resultHandler, this.hints);
		this.handlerReady.countDown();
		Looper.loop();
	}
}
