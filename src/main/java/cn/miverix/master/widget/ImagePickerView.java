package cn.miverix.master.widget;

import android.content.Context;

/**
 * A photo slot of a form with several slots: an ImagePickerView2 that knows its slot number.
 */
public class ImagePickerView extends ImagePickerView2 {

	/**
	 * Public and not set anywhere here; whoever lays out the slots assigns it.
	 */
	public int picNum;

	public ImagePickerView(Context context) {
		super(context);
	}
}
