package cn.miverix.master.activity;

import android.os.Bundle;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.event.StudyPlan;
import cn.miverix.master.fragment.account.UserGuideFragment_;

import com.squareup.otto.Subscribe;

/**
 * Started by StartupFlow for result (request 800) when nobody is logged in. Shows the intro guide,
 * from which the user logs in or registers; either success posts StudyPlan, on which this returns
 * 800. Leaving with the back key twice returns 900 (quit the app).
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_helper);
		// Registered before any screen is shown, so a StudyPlan posted from inside reaches
		// onLoginSucceed. onDestroy unregisters it.
		BusHolder.bus.register(this);

		FragmentIntent intent = new FragmentIntent();
		intent.fragmentClass = UserGuideFragment_.class;
		intent.containerId = R.id.main_push_space;
		setRootFragment(intent);
	}

	@Override
	protected boolean isExitConfirmEnabled() {
		return true;
	}

	@Subscribe
	public void onLoginSucceed(StudyPlan event) {
		// 800 tells StartupFlow that login or registration succeeded.
		setResult(800);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusHolder.bus.unregister(this);
	}
}
