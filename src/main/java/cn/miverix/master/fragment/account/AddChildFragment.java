/*
 * Collects a child's photo, name, gender, birthday, class code, account and password, and
 * registers the child account with one multipart POST. The view subclass binds the widgets and
 * calls initView. Taps on the avatar, the birthday row and the finish button lead to
 * showImagePicker, showDatePicker and submit. The chosen photo path and birthday are kept in
 * fields until submit. validateAndUpload checks the required fields, then ImageBatchLoader opens
 * the photo as a stream and calls back onLoaded, which builds and sends the request. On success
 * the fragment either pops back with a result or finishes the host activity, depending on the
 * inherited code value.
 */
package cn.miverix.master.fragment.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputFilter.AllCaps;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.widget.DatePickerView;
import cn.miverix.master.widget.GenderPicker;

import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class AddChildFragment extends BaseFragment implements ImageBatchLoader.LoadCallback, DatePickerView.DateSelectListener, ImagesChosenCallback {

    @Override
    protected boolean isTitleOptional() {
        return true;
    }
	
    @Override
    protected int getLayoutId() {
    	return R.layout.fragment_add_child;
    }
    
    /**
     * Runs once the widget fields have been assigned from the layout by the view subclass, so the
     * pickers and text fields it configures are already set.
     */
    void initView(){
    	setTitleResource(R.string.parent_add_child_title);
    	setNavigationButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		}, R.drawable.bind_back_button, NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);
        
        datePicker.limitToToday = false;
        genderPicker.setTitleAndOptions(R.string.profile_gender, R.array.gender_list);
        
        //最早可选日期为1970－1－1
        datePicker.setMinCalendar(new GregorianCalendar(1970, 0, 1));
        
        // The AllCaps filter upper-cases letters as they are typed, so a code entered in lower
        // case is stored and sent in upper case.
        classCodeEdit.setFilters(new InputFilter[] { new AllCaps() });
        
        //已登录用户有班级码时自动填入
        UserProfile up = SessionManager.getInstance().getUser();
        // The class code is pre-filled only for a signed-in user whose detail has a non-empty
        // class_code; otherwise the field keeps what the layout gave it.
        if (up != null) {
        	JsonNode detail = up.userDetail;
        	if (detail.getString("class_code").length() > 0) {
        		classCodeEdit.setText(detail.getString("class_code"));
        	}
        }
    }
    
    
    /**
     * 显示图片选择器
     */
    void showImagePicker() {
    	hideSoftInput();
    	
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setItems(R.array.image_picker_option_list_empty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts camera capture and item 1 opens the in-app picker limited to one
                // picture. Both report back through onImagesChosen because this fragment is passed
                // as the callback or listener.
                if (which == 0) {
                    CameraCapture cc = CameraCapture.getInstance();
                    cc.setCallback(AddChildFragment.this);
                    cc.capture(getHostActivity());
                } else if (which == 1) {
                	HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("listener", AddChildFragment.this);
                    map.put("pic_num", 1);
                    getBaseActivity().pushFragment(ImagePickerInjectFragment.class, map);
                }
                
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.show();

        // A tap outside the list closes it without choosing anything.
        dialog.setCanceledOnTouchOutside(true);
    }

    void showDatePicker() {
    	// Focus is taken from all four text fields and the keyboard hidden before the picker
    	// opens, so no field keeps editing behind it.
    	nameEdit.clearFocus();
    	classCodeEdit.clearFocus();
    	accountEdit.clearFocus();
    	passwordEdit.clearFocus();
    	
    	hideSoftInput();
        datePicker.showWithListener(this);
    }
    
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent item) {
    	hideSoftInput();
    }

    @Override
    public void onDateSelected(Calendar date) {
        // The raw Calendar is kept for onLoaded, which formats it again for the server. The label
        // uses a pattern with year, month and day suffix characters.
        this.birthday = date;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String selectedDate = formatter.format(date.getTime());
        this.birthdayText.setText(selectedDate);
    }
    
    /**
     * Reached from the finish button and passes the photo path chosen earlier, which may still be
     * null.
     */
    void submit() {
        validateAndUpload(photoPath);
    }
    
    /**
	 * 图片加载完成后回调，提交添加孩子账号的注册请求
	 * @param results
	 */
    @Override
    public void onLoaded(final List<InputStream> results) {
        // All fields are read again here, after validateAndUpload checked them. Birthday is not
        // validated, so it goes out as an empty string when no date was picked.
        final String name = nameEdit.getText().toString();
        String birthday = "";
        if (this.birthday != null) {
            // The server value is a zero-padded four-digit year, two-digit month and two-digit day
            // joined by hyphens.
            SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
            birthday = birthdayFormat.format(this.birthday.getTime());
        }

        String sex = String.valueOf(genderPicker.getSelectRoleId());
        final String code = classCodeEdit.getText().toString();
        final String username = accountEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        
        // The timeout is raised to 600000 ms, ten minutes, for the upload; the result callback
        // sets it back to 10000 ms.
        DataManager.getInstance().setTimeout(600000);
        
        showProgressDialog(R.string.global_submit_progress);
        
        final String birthdayValue = birthday; 
        final String gender = sex;
        new RequestTask(new RequestBuilder() {
			
			@Override
			public void prepareRequest(DataRequest request) {
				request.path = "/passport/parent/reg/submit/";
				request.method = HttpMethod.Post;
				request.params.put("username", username);
				request.params.put("password", password);
				request.params.put("code", code);
				request.params.put("gender", gender);
				request.params.put("name", name);
				request.params.put("birthday",birthdayValue);
				// The photo stream is attached under "file" only when the loader returned at least
				// one stream; otherwise the form is posted without a file.
				if(results != null && results.size()>0){
					InputStream resut = results.get(0);
					request.files.put("file", resut);
				}
			}
		}, new RequestCallback() {
			
			@Override
			public void onResult(Boolean success, JsonNode response) {
				DataManager.getInstance().setTimeout(10000);
				if (success) {
					// The inherited code is compared with the ordinal of the home return target.
					// If they are equal, the user detail is reloaded and this fragment is popped
					// carrying result 600. Any other value sets the host activity's result to 700
					// and finishes it.
					if (AddChildFragment.this.code == BindChildFragment.ReturnTarget.home.ordinal()) {
						showToast(R.string.global_submit_succeed);
                        UserData.userDetail();
                        popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                    } else {
                    	showToast(R.string.global_submit_succeed);
                        getHostActivity().setResult(700);
                        getHostActivity().finish();
                    }
				} else {
					// On failure the server's data.msg is shown in a message when it is present
					// and non-empty; a null response, a null msg or an empty msg all fall back to
					// the network-failure toast.
					if (response != null) {
						String msg = response.get("data").getString("msg");
						if (msg != null) {
							if (msg.length() > 0) {
								showMessage(msg);
							} else {
								showToast(R.string.global_network_failed);
							}
						} else {
							showToast(R.string.global_network_failed);
						}
					} else {
						showToast(R.string.global_network_failed);
					}
				}
				// The progress dialog is closed on every success and failure path.
				dismissProgressDialog();
			}
		}).execute();
    }
    
    @Override
    public void onLoadFailed() {
        // The photo could not be opened, so no request is sent and only a toast is shown.
        showToast(R.string.global_submit_failed);
    }
    
    @Override
    public void onImagesChosen(List<String> images, int originalFrom) {
        // Only the first path is used. An empty list leaves the earlier photo and its preview
        // unchanged.
        if (images.size() > 0) {
        	photoPath = images.get(0);
            
            ImageLoader loader = ImageLoader.getInstance();
            loader.displayImage("file://" + photoPath, avatarImage, displayOptions);
        }
    }
    
    public void validateAndUpload(String photoPath) {
		// Checks run in this order and only the first failure is reported, so one tap names one
		// missing field. A gender id below zero means no gender was chosen.
		if(TextUtils.isEmpty(photoPath)){
			showToast(R.string.complete_profile_photo_hint);
		}else if(TextUtils.isEmpty(nameEdit.getText().toString())){
			showToast(R.string.complete_profile_name_hint);
		}else if(genderPicker.getSelectRoleId() < 0){
			showToast(R.string.complete_profile_gender_hint);
		}else if(TextUtils.isEmpty(classCodeEdit.getText().toString())){
			showToast(R.string.class_code_empty);
		}else if(TextUtils.isEmpty(accountEdit.getText().toString())){
			showToast(R.string.child_account_empty);
		}else if(TextUtils.isEmpty(passwordEdit.getText().toString())){
			showToast(R.string.login_password_empty);
		}else {
			List<String> images = new ArrayList<String>();
	        images.add("file://" + photoPath);
	        if (images.size() > 0) {
	            ImageBatchLoader loader = new ImageBatchLoader();
	            loader.load(this, images);
	        }
		}
		
	}
        
    /**
     * 头像图片的显示配置
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.global_icon_avatar_upload).showImageOnFail(R.drawable.global_icon_avatar_upload).showImageOnLoading(R.drawable.global_icon_avatar_upload).displayer(new RoundedBitmapDisplayer(MasterApplication.instance.getResources().getDimensionPixelSize(R.dimen.logo_size_large) / 2)).build();
    
    /**
     * These widget fields are assigned by AddChildFragmentView.onViewChanged from the layout and
     * stay null until then.
     */
    public RelativeLayout profileLayout;

    EditText nameEdit;
    
    EditText classCodeEdit;
    
    EditText accountEdit;
    
    EditText passwordEdit;
    
    TextView birthdayText;

    GenderPicker genderPicker;
    
    Button captchaButton;
    
    DatePickerView datePicker;

    ImageView avatarImage;
    
    /**
     * Null until a date is selected; while null, the birthday parameter is sent empty.
     */
    Calendar birthday;
    
    /**
     * Null until onImagesChosen stores a path; validateAndUpload refuses to continue while it is
     * empty.
     */
    String photoPath;


	public void saveInput() {
		// Only the keyboard is hidden; the typed values stay in their fields.
		hideSoftInput();
	}

	@Override
	public void onStop() {
		// The keyboard is hidden before the fragment stops, so it is not left open once the
		// fragment leaves the screen.
		hideSoftInput();
		super.onStop();
	}
}
