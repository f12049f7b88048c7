package cn.miverix.master.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.fragment.account.CompleteProfileFragment_;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

/**
 * Started by StartupFlow for result (request 700) when the profile is incomplete. Roots the
 * profile form; the screens inside set 700 themselves when done, the form's back button sets 701,
 * and leaving with the back key twice returns 900 (quit the app).
 */
public class CompleteProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_profile);

		FragmentIntent intent = new FragmentIntent();
		intent.fragmentClass = CompleteProfileFragment_.class;
		intent.containerId = R.id.completeProfileFragment;
		setRootFragment(intent);
	}

	@Override
	protected boolean isExitConfirmEnabled() {
		// Needed so the back key must be pressed twice to leave, the path that returns 900 to
		// StartupFlow.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// camera capture of the avatar
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				CameraCapture.getInstance().deliverResult();
			} else {
				CameraCapture.getInstance().setCallback((ImagesChosenCallback)null);
			}
		}
	}
}
