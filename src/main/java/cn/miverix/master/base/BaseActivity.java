/*
 * Base activity that routes fragment pushes into the R.id.main_push_space container through
 * startFragment, with an optional slide animation. It can require a second back press to exit,
 * tracks one progress dialog, switches fullscreen window flags, and reports page start and end to
 * MobclickAgent. The exitPending flag is shared between onBackPressed and a delayed runnable that
 * clears it.
 */
package cn.miverix.master.base;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;

import com.overtake.base.OTFragment;
import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends OTFragmentActivity {
	/**
	 * Defaults to false. A subclass returns true to turn on the two-press exit handling in
	 * onBackPressed.
	 */
	protected boolean isExitConfirmEnabled() {
		return false;
	}
	
	
	/**
	 * 统一的fragment跳转实现 
	 */
	public void pushFragment(Class<?> fragmentClass, Object data) {
		pushFragment(fragmentClass, data, 0);
	}
	
	
	/**
	 * Always uses R.id.main_push_space with animation on. The plain two-argument overload passes
	 * flag 0 here.
	 */
	public void pushFragment(Class<?> fragmentClass, Object data, int flag) {
		pushFragment(fragmentClass, R.id.main_push_space, data, true, flag);
	}

	@Override
	public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated) {
		pushFragment(fragmentClass, data, animated,0);
	}

	@Override
	public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated, int flag) {
		// The container is fixed to main_push_space whatever the caller wants, so every push lands
		// in the same space.
		FragmentIntent obj = new FragmentIntent();
		obj.fragmentClass = fragmentClass;
		obj.containerId = R.id.main_push_space;
		obj.data = data;
		obj.animated = animated;
		obj.flag = flag;

		// animated is a boxed Boolean, so passing null throws a NullPointerException when this if
		// unboxes it.
		if (animated) {
			obj.transactionCallback = new FragmentIntent.TransactionCallback() {

				@Override
				public void onPrepareTransaction(OTFragment targetFragment,FragmentTransaction fragmentTransaction) {
					// The same slide pair serves as enter/exit and popEnter/popExit, so going back
					// replays the push animation.
					fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out, R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
				}
			};
		}
		startFragment(obj);
	}

	/**
	 * True only during the window after a back press at the root. A second press inside that
	 * window finishes the activity.
	 */
	private boolean exitPending = false;

	@Override
	public void onBackPressed() {

		if (isExitConfirmEnabled()) {
			
			if (exitPending) {
				// Reports result code 900 to whoever started this activity, then closes it.
				setResult(900);
				finish();
				
			} else {
				// The exit prompt applies only when getSupportFragmentManager().getBackStackEntryCount() is zero or less; otherwise back goes
				// to the default handling.
				if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
					exitPending = true;
					showMessage(R.string.global_back_key_exit);
					
					// The runnable handed over with 2000 clears exitPending, which closes the
					// window for a second press.
					ApiHelper.postDelayed2(2000, new Runnable() {
						
						@Override
						public void run() {
							exitPending = false;
						}
					});
					
				} else {
					super.onBackPressed();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only the latest dialog is tracked. showProgressDialog dismisses the previous one before
	 * replacing it.
	 */
	private Dialog progressDialog;

	public Dialog showProgressDialog(int messageResId) {
		dismissProgressDialog();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.view_global_progress, null);
		TextView viewName = (TextView) view.findViewById(R.id.progress_name);
		// A messageResId of zero or less keeps the layout's own text.
		if (messageResId > 0) {
			viewName.setText(messageResId);
		}
		progressDialog = new Dialog(this,R.style.DJHProgressDialog);
		progressDialog.setContentView(view);
		// Touching outside does not cancel it here, unlike BaseFragment's version.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		return progressDialog;
	}

	public void dismissProgressDialog() {
		// The field is not cleared after dismiss, so later calls dismiss the same dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showStatusBar() {
		// Each toggle clears the opposite flag before adding its own, so the two fullscreen flags
		// are never set together.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	public void hideStatusBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(this, "onResume:");
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);

	}
	public void popAllFragments(){
		// Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. After
		// that, a null FragmentIntent is passed to setRootFragment.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setRootFragment((FragmentIntent)null);
	}
	
}
