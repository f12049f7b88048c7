/*
 * Shows or hides the soft keyboard for a given edit box through the system input method service;
 * each method does nothing when that service is missing.
 */
package cn.tormero.android.portable.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for one edit box.
 */
public class KeyboardUtil {

	public static void show(Context context, EditText editText) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null)
			manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hide(Context context, EditText editText) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the box's window token, so the box should be attached to a window.
		if (manager != null)
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
