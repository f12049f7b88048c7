package cn.miverix.master.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

/**
 * Shows the screen FragmentLauncher asked for as its root; when that screen leaves, its result
 * code (600: changed, reload) goes back to the activity that started this one.
 */
public class FragmentHelperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_helper);

		// The target class and payload come from FragmentLauncher, not from this intent. Only the
		// animation flag and the code travel as extras.
		FragmentLauncher.LaunchParams params = FragmentLauncher.getParams();
		FragmentIntent intent = new FragmentIntent();
		intent.fragmentClass = params.targetClass;
		intent.containerId = R.id.main_push_space;
		intent.data = params.payload;
		intent.animated = getIntent().getBooleanExtra("animated", false);
		// An absent code defaults to 0 and becomes the root screen's flag.
		intent.flag = getIntent().getIntExtra("code", 0);
		setRootFragment(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// camera capture, as MainActivity hands it on
		if (requestCode == 100) {
			// A cancelled or failed capture clears the pending callback, so no screen keeps
			// waiting for a picture.
			if (resultCode == RESULT_OK) {
				CameraCapture.getInstance().deliverResult();
			} else {
				CameraCapture.getInstance().setCallback((ImagesChosenCallback)null);
			}
		}
	}
}
