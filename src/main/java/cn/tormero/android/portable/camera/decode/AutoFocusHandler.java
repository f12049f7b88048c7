/*
 * Forwards a camera auto-focus result to a Handler as a message with the what code given to
 * setHandler and the success flag as its obj. setHandler must be called again before each focus
 * for the next result to be delivered.
 */
package cn.tormero.android.portable.camera.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusHandler.class.getSimpleName();
	private Handler handler;
	private int messageWhat;

	public void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.messageWhat = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageWhat, success);
			// Report the result after a delay; the handler is used only once
			handler.sendMessageDelayed(message, 1500L);
			handler = null;
		} else {
			// Reached when setHandler was not called since the last callback.
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
