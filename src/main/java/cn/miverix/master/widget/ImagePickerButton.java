package cn.miverix.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.fragment.gallery.PhotoPreviewFragment;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import java.util.ArrayList;

/**
 * The photo slot button of the album upload form: an empty slot offers the camera or the phone's
 * albums, a slot that holds a chosen picture opens the preview of the chosen pictures.
 */
public final class ImagePickerButton extends ImagePickerView {

	public ImagePickerButton(Context context) {
		super(context);
		inflate(context, R.layout.view_image_picker, this);
		pictureButton = (ImageButton) findViewById(R.id.pictureIcon);
		// The tap is only forwarded; what a tapped slot does is decided by the listener, for
		// instance through show.
		pictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyListener();
			}
		});
	}

	public static ImagePickerView create(BaseActivity activity) {
		return new ImagePickerButton(activity);
	}

	/**
	 * index is the slot tapped and count the number of chosen pictures in paths; num is how many
	 * pictures the picker may still add.
	 */
	public static void show(BaseActivity activity, int num, ImagesChosenCallback listener, ImagePickerView view, ArrayList paths, int count, int index) {
		// A slot below count holds a picture and opens the preview at it; any other slot offers
		// the sources. With count 3, slots 0 to 2 preview and slot 3 adds.
		if (index < count) {
			PhotoPreviewFragment.startPreview(activity, paths, count, index);
		} else {
			showOptionDialog(activity, num, listener, view);
		}
	}
}
