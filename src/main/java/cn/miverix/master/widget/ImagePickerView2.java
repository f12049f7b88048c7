/*
 * Lets the user attach one image to a layout holding a picture button, either by camera capture or
 * through a gallery picker fragment. The static helpers send a chosen source to CameraCapture, or
 * push ImagePickerInjectFragment with the callback and picture count in a parameter map.
 * showOptionDialog picks its menu by whether imagePath is set. A click on the button reaches the
 * registered OnPictureClickListener through notifyListener. The inflating subclass assigns
 * pictureButton, so it is null until that subclass has inflated its layout.
 */
package cn.miverix.master.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.tormero.android.portable.data.ImageOptions;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import java.util.HashMap;

public class ImagePickerView2 extends RelativeLayout{
	
	/**
	 * Assigned by the inflating subclass after inflation; resetImage, loadImage and the dialog's
	 * delete entry all dereference it.
	 */
	ImageButton pictureButton;
	
	/**
	 * Path of the image now attached, or null for none; showOptionDialog uses null to choose the
	 * menu without a delete entry. This class only ever sets it back to null; callers set a real
	 * path.
	 */
	public String imagePath;
	
	public OnPictureClickListener  listener;

	public ImagePickerView2(Context context) {
		super(context);
	}
	
	// source 为 1 时拍照，为 0 时从相册选图
	public static void pickImage(final BaseActivity activity, final int num, final ImagesChosenCallback listener, final int source) {
		// Any source other than 0 or 1 matches neither branch, so nothing happens.
		if ( source == 1 ) {
			CameraCapture.getInstance().setCallback(listener);
			CameraCapture.getInstance().capture(activity);
		} 
		else if ( source == 0 ) {
			// The fragment gets its inputs from this map under the keys "listener" and "pic_num",
			// so the keys here and in the dialog branches must stay identical.
			HashMap<String,Object> params = new HashMap<>();
			params.put("listener", listener);
			params.put("pic_num", new Integer(num));
			activity.pushFragment(ImagePickerInjectFragment.class, params);
		}
	}
	
	// 弹出选项对话框：已有图片时可删除，另可拍照或从相册选图
	public static void showOptionDialog(final BaseActivity activity, final int num, final ImagesChosenCallback listener, final ImagePickerView2 view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// With an image present the menu has three entries (0 delete, 1 camera, 2 gallery);
		// without one it has two (0 camera, 1 gallery). The order of each resource array must
		// match these indexes.
		if ( view.imagePath != null  ) {
			builder.setItems(R.array.image_picker_option_list_full, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( which == 0 ) {
						// Deleting restores the placeholder icon and clears the path, so the next
						// dialog shows the shorter menu.
						view.pictureButton.setImageResource(R.drawable.global_button_photo_add);
						view.imagePath = null;
					}
					else if ( which == 1 ) {
			            CameraCapture.getInstance().setCallback(listener);
			            CameraCapture.getInstance().capture(activity);
					}
					else if ( which == 2) {
						HashMap<String,Object> params = new HashMap<>();
						params.put("listener", listener);
						params.put("pic_num", new Integer(num));
						activity.pushFragment(ImagePickerInjectFragment.class, params);
					}
					dialog.dismiss();
				}
			});
		}
		else {
			builder.setItems(R.array.image_picker_option_list_empty, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( which == 0 ) {
			            CameraCapture.getInstance().setCallback(listener);
			            CameraCapture.getInstance().capture(activity);
					}
					else if ( which == 1) {
						HashMap<String,Object> params = new HashMap<>();
						params.put("listener", listener);
						params.put("pic_num", new Integer(num));
						activity.pushFragment(ImagePickerInjectFragment.class, params);
					}
					dialog.dismiss();
				}
			});
		}
		
		AlertDialog alert = builder.show();
		// Applied to the dialog that show() returns, since the builder has already created and
		// displayed it.
		alert.setCanceledOnTouchOutside(true);
	}

	public void resetImage(){
		pictureButton.setImageResource(R.drawable.global_button_photo_add);
	}
	
	public void loadImage(String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, pictureButton, ImageOptions.sampledOptions);
	}

	/**
	 * Called from the button's click handler in the inflating subclass; nothing happens when no
	 * listener is registered.
	 */
	void notifyListener() {
		if (listener != null) {
			listener.onPictureClick(this);
		}
	}
	
	public static interface OnPictureClickListener {
		public void onPictureClick(ImagePickerView2 view);
	}
	
}
