/*
 * Shows the class-code sign-up form with enter and exit animations and registers a new account.
 * initView reads the sign-up type that the previous screen put into dataIn. Any type other than 0
 * makes the student name optional, and type 1 also hides that field. submitSignup checks the
 * fields in order and posts them. On success it overwrites the cached authentication data with the
 * response's data, saves it, and posts a StudyPlan event on the bus. Back and close both run the
 * exit animation and go back after a fixed delay; the animating flag keeps back presses from
 * starting it again.
 */
package cn.miverix.master.fragment.account;

import android.text.InputFilter;
import android.text.InputFilter.AllCaps;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.event.StudyPlan;

import cn.tormero.android.portable.data.RequestType;

import com.overtake.base.JsonNode;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.util.HashMap;

public class SignupFragment extends BaseFragment {
	
	@Override
	protected boolean isTitleOptional() {
		return true;
	}
	
    @Override
    protected int getLayoutId() {
    	return R.layout.fragment_signup;
    }
    
    @Override
    protected void bindViews(ViewGroup rootView) {
    	
    }
    
    @Override
    public boolean onBackPressed() {
    	// Back presses that arrive while the exit animation is running do not start another exit.
    	if (!animating) {
    		exitWithAnimation();
    	}

    	return false;
    }

	void initView() {
		// dataIn must be a HashMap holding an Integer under "type"; a missing key makes the
		// unboxing throw.
		signupType = (Integer) ((HashMap<String, Object>)dataIn).get("type");
		
		classCodeEdit.setFilters(new InputFilter[] { new AllCaps() });
		
		// load enter and exit animations
		enterDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_down);
		enterUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_enter_animation_up);
		
		exitUpAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_up);
		exitDownAnimation = AnimationUtils.loadAnimation(MasterApplication.instance, R.anim.login_exit_animation_down);
		
        setupAnimationListeners();
        // The two containers slide in from opposite sides; the enter listener makes them visible
        // when the animation starts.
        upContainer.startAnimation(enterDownAnimation);
        downContainer.startAnimation(enterUpAnimation);
	}
	
	void exitWithAnimation() {
		hideSoftInput();
		
        upContainer.startAnimation(exitUpAnimation);
        downContainer.startAnimation(exitDownAnimation);
        
        // goBack runs 800 ms after the exit animations start, whether or not they have finished by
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
    
    void submitSignup() {
        final String classCode = classCodeEdit.getText().toString();
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final String studentName = studentNameEdit.getText().toString();
        // 记录学生姓名
        SessionManager.getInstance().setSignupStudentName(studentName);
        
        if (TextUtils.isEmpty(classCode)) {
        	showMessage(getResources().getString(R.string.signup_empty_class_code));
        } else if ((signupType == 0) && TextUtils.isEmpty(studentName)) {
        	showMessage(getResources().getString(R.string.signup_empty_student_name));
        } else if (TextUtils.isEmpty(username)) {
        	showMessage(getResources().getString(R.string.signup_empty_user_name));
        } else if (TextUtils.isEmpty(password)) {
        	showMessage(getResources().getString(R.string.signup_empty_password));
        } else {
        	showProgressDialog(R.string.global_submit_progress);
            new RequestTask(new RequestBuilder() {
                
				@Override
				public void prepareRequest(DataRequest request) {
					request.path = "/passport/reg/submit/";
					request.method = HttpMethod.Post;
					
					request.params.put("code",  classCode);
					request.params.put("username",  username);
					request.params.put("password",  password);
					// "type" is always "class", while user_type carries the chosen sign-up type as
					// a string.
					request.params.put("type",  "class");
					request.params.put("user_type",  String.valueOf(signupType));
					request.params.put("name",  studentName);
				}
			}, new RequestCallback() {
				
				@Override
				public void onResult(Boolean success, JsonNode response) {
					if (success) {
						if (response != null) {
							// The cached auth map is cleared and refilled in place, so any holder
							// of the same map object sees the new values. It is then saved under
							// the access-token request code.
							final HashMap<String, Object> mAuthData = (HashMap<String, Object>) AuthenticData.getAuthData().value;
							mAuthData.clear();
							mAuthData.putAll((HashMap<String, Object>)response.get("data").value);
							AuthenticData.getInstance().saveCacheForDataId(RequestType.AuthenticAccessToken.getCode());
							
							BusHolder.bus.post(new StudyPlan());
						} else {
							// A success flag without a response body is treated as a network
							// failure.
							showToast(R.string.global_network_failed);
						}
						
					} else {
					    // A failure with no response shows nothing and only closes the progress
					    // dialog; otherwise the server's data.msg is shown.
					    if (response != null) {
					    	String message = response.get("data").getString("msg");
					        showMessage(message);
						}
					}
					// The progress dialog is closed on every path.
					dismissProgressDialog();
				}
			}).execute();
        }
    }
    
    private void setupAnimationListeners() {
    	enterDownAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The student name field is hidden as the form first appears for type 1, so it is
				// never seen for that type.
				if (signupType == 1) {
					studentNameEdit.setVisibility(View.GONE);
				}
				
			    upContainer.setVisibility(View.VISIBLE);
				downContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The close button appears only after the enter animation has finished.
				closeButton.setVisibility(View.VISIBLE);
			}
		});
    	exitUpAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				closeButton.setVisibility(View.INVISIBLE);
				// Only the upper exit animation tracks animating; the lower one has no listener.
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			    // Both containers are hidden at the end so they do not stay visible once the exit
			    // animation is over.
			    upContainer.setVisibility(View.INVISIBLE);
				downContainer.setVisibility(View.INVISIBLE);
				animating = false;
			}
		});
    }

    EditText classCodeEdit;
    
    EditText usernameEdit;
    
    EditText passwordEdit;
    
    EditText studentNameEdit;
    
    Button closeButton;
    
    RelativeLayout upContainer;
    
    RelativeLayout downContainer;
        
    /**
     * 0 or 1, as written into dataIn by SignupTypeFragment.
     */
    int signupType;
    
    /**
     * True only from the start to the end of the upper exit animation.
     */
    boolean animating;
    
    private Animation exitUpAnimation;

    private Animation enterUpAnimation;
    
    private Animation exitDownAnimation;
    
    private Animation enterDownAnimation;
}
