package cn.tormero.android.portable.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The panel under the input box that the plus button opens: one button per picture source. A tap
 * reports the source's flag through InputListener.onVoiceDuration (2 album, 4 camera).
 */
public class PluginPanel extends LinearLayout {

	/**
	 * These are bit flags, so setup can combine them; 0x6 shows both buttons.
	 */
	public static final int SOURCE_ALBUM = 0x2;
	public static final int SOURCE_CAMERA = 0x4;

	View albumButton;
	View cameraButton;

	private InputBoxFull.InputListener listener;

	public PluginPanel(Context context) {
		super(context);
	}

	public PluginPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the sources whose bit is set in flags get a button.
	 */
	public void setup(InputBoxFull.InputListener listener, int flags) {
		this.listener = listener;
		// The buttons are bound only by the inflating subclass. On a bare panel, setup just stores
		// the listener.
		if (albumButton != null)
			albumButton.setVisibility((flags & SOURCE_ALBUM) > 0 ? View.VISIBLE : View.GONE);
		if (cameraButton != null)
			cameraButton.setVisibility((flags & SOURCE_CAMERA) > 0 ? View.VISIBLE : View.GONE);
	}

	void onSourceClick(int source) {
		// With no listener set, the tap is ignored.
		if (listener != null)
			listener.onVoiceDuration(source);
	}
}
