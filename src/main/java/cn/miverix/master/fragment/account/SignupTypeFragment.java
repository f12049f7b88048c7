/*
 * Shows an illustration and two animated option buttons for picking the sign-up type, then opens
 * the sign-up form. initView loads the four animations, draws the guide background for the "index"
 * found in dataIn, and plays the enter animation. Choosing an option writes "type" into the same
 * dataIn map and pushes SignupFragmentView with it, which is how the form learns the type. The
 * options are hidden while the form is open; onBack shows them again and replays the enter
 * animation. Back and close run the exit animation and go back 800 ms later.
 */
package cn.miverix.master.fragment.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.GuideBackground;

import com.overtake.base.OTFragmentActivity;

import java.util.HashMap;

/**
 * Lets the user choose student (type 0) or parent (type 1) sign-up before the form opens.
 */
public class SignupTypeFragment extends BaseFragment {

    @Override
    protected boolean isTitleOptional() {
    	return true;
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.fragment_signup_type;
    }
    
    @Override
    public boolean onBackPressed() {
    	// A back press during the exit animation does not start another exit.
    	if (!animating) {
    		exitWithAnimation();
    	}
    	
    	return false;
    }
    
    void initView() {
		// dataIn must be a HashMap with an Integer under "index"; the same map is later handed to
		// the form.
		HashMap<String, Object> param = (HashMap<String, Object>)dataIn;

		// load enter and exit animations
		enterDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_down);
		enterUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_up);
		
		exitUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_up);
		exitDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_down);

		GuideBackground.getInstance().showGuideBackground(getHostActivity(), illustrationImage, (Integer) param.get("index"));

        setupAnimationListeners();
        playEnterAnimation();
    }
    
    void playEnterAnimation() {
        // The two options slide in from opposite sides; the enter listener makes them visible as
        // the animation starts.
        firstOptionButton.startAnimation(enterDownAnimation);
        secondOptionButton.startAnimation(enterUpAnimation);
    }

	void exitWithAnimation() {
        firstOptionButton.startAnimation(exitUpAnimation);
        secondOptionButton.startAnimation(exitDownAnimation);
        
        // goBack runs 800 ms after the exit animations start, whether or not they have ended by
        // then.
        ApiHelper.postDelayed2(800, new Runnable() {
        	
			@Override
			public void run() {
				goBack();
			}
		});
	}
	
	void onCloseClicked() {
		exitWithAnimation();
	}
	
	void selectStudentSignup() {
		signupType = 0;
		HashMap<String, Object> param = (HashMap<String, Object>)dataIn;
		// The shared map is changed in place, so "type" stays in dataIn and a later choice
		// overwrites it.
		param.put("type", signupType);
		
		// Options are hidden while the form is shown and shown again in onBack.
		optionContainer.setVisibility(View.INVISIBLE);
		pushFragment(SignupFragmentView.class, param, false);
	}
	
	void selectParentSignup() {
		signupType = 1;
		HashMap<String, Object> param = (HashMap<String, Object>)dataIn;
		param.put("type", signupType);
		
		optionContainer.setVisibility(View.INVISIBLE);
		pushFragment(SignupFragmentView.class, param, false);
	}
	
	private void setupAnimationListeners() {
    	enterDownAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			    firstOptionButton.setVisibility(View.VISIBLE);
				secondOptionButton.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The intro button is revealed only once the entry animation has finished.
				introButton.setVisibility(View.VISIBLE);
			}
		});
    	exitUpAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// animating stays true from the start to the end of the upper exit animation; the
				// lower one has no listener.
				animating = true;
				introButton.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			    // The options are hidden when the exit ends, so they do not stay visible once the
			    // exit animation is over.
			    firstOptionButton.setVisibility(View.INVISIBLE);
				secondOptionButton.setVisibility(View.INVISIBLE);
				animating = false;
			}
		});
    }
	
	@Override
	public void onBack(OTFragmentActivity.FragmentIntent item) {
		super.onBack(item);
		
		// Coming back from the form restores the options and replays the entry animation, whose
		// end listener shows the intro button again.
		optionContainer.setVisibility(View.VISIBLE);
		playEnterAnimation();
	}

    Button introButton;
    
    Button firstOptionButton;
    
    Button secondOptionButton;
    
    ImageView illustrationImage;

    RelativeLayout optionContainer;
    
    /**
     * Holds the last chosen type and stays 0 until an option is picked.
     */
    public int signupType;
    
    boolean animating;
    
    private Animation exitUpAnimation;

    private Animation enterUpAnimation;
    
    private Animation exitDownAnimation;
    
    private Animation enterDownAnimation;
}
