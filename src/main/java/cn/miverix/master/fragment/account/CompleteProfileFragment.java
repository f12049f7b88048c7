/*
 * Hosts a profile form built from CompleteProfileStudentView and an avatar picker, and ends the
 * activity with result 700 or 701. setupToolbar builds the form, hands it nameText and datePicker,
 * and adds it to contentContainer. It then pushes BindChildFragmentBound when the cached user
 * detail has a name but no students. The avatar comes either from CameraCapture or from
 * ImagePickerInjectFragment, and both report back through onImagesChosen, which stores the path
 * and previews it. The form is kept as a PortalCallback so onDestroy can call its onAction.
 */
package cn.miverix.master.fragment.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.UserData;
import cn.miverix.master.fragment.gallery.ImagePickerInjectFragment;
import cn.miverix.master.ui.portal.CompleteProfileLayout;
import cn.miverix.master.ui.portal.CompleteProfileStudentView;
import cn.miverix.master.ui.portal.PortalCallback;
import cn.miverix.master.widget.DatePickerView;

import cn.tormero.android.portable.data.ImageOptions;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.base.NavigationBar;

import java.util.HashMap;
import java.util.List;

public class CompleteProfileFragment extends BaseFragment implements ImagesChosenCallback {

    @Override
	protected boolean isTitleOptional() {
		return true;
	}

    public LinearLayout profileContainer;
    RelativeLayout contentContainer;
    ImageView uploadButton;
    public TextView nameText;

    DatePickerView datePicker;

    PortalCallback profileView;
    /**
     * Path of the first chosen image, or null until onImagesChosen receives a non-empty list;
     * exposed through getImagePath.
     */
    String imagePath;

    @Override
    protected int getLayoutId() {
       return R.layout.fragment_complete_profile;
    }
    
    void setupToolbar() {
    	this.setTitleResource(R.string.complete_profile_title);

        this.setNavigationButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Going back from this screen ends the whole activity with result 701 rather than
               // popping a fragment.
               getBaseActivity().setResult(701);
               getBaseActivity().finish();
            }
        }, R.drawable.bind_back_button, NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);
        // The form needs the bound nameText, datePicker and contentContainer, so setupToolbar must
        // run after those fields are assigned.
        CompleteProfileLayout profileLayout = CompleteProfileStudentView.create(getBaseActivity());
        profileLayout.accountFragment = this;
        profileLayout.nameText = this.nameText;
        profileLayout.setDatePickerView(this.datePicker);
        // The student name typed at sign-up is shown in nameText as the initial name.
        profileLayout.nameText.setText(SessionManager.getInstance().getSignupStudentName());
        this.contentContainer.addView(profileLayout);
        // Stored as a PortalCallback so onDestroy can call onAction on it.
        this.profileView = profileLayout;

        //no student
        JsonNode userNode = UserData.getUserDetailData();
        JsonNode userDetailNode = userNode.getNode("user_detail");
        // Pushes the bind screen only when both conditions hold; for example, a name "A" with an
        // empty students node pushes it, while an empty name or one or more students does not.
        if (userDetailNode.getString("name").length() > 0 && userNode.getNode("students").size() == 0){
            // Pushed with false and without a code, so BindChildFragment forwards its own
            // inherited code unchanged.
            pushFragment(BindChildFragmentBound.class, null, false);
        }
    }

    public String getImagePath(){
        return this.imagePath;
    }

    public void saveInput() {
        this.hideSoftInput();
    }
    
	@Override
	public void onBack(OTFragmentActivity.FragmentIntent result) {
		this.hideSoftInput();
	}

    public void onPickerResult(Object request, Object result) {
        // A picker result finishes the activity with 700, the same code AddByParentCodeFragment
        // uses for non-home targets.
        getBaseActivity().setResult(700);
        getBaseActivity().finish();
    }

    @Override
    public void onImagesChosen(final List<String> images, int mode) {
        // Only the first image is used, matching pic_num 1 below; an empty list leaves imagePath
        // and the preview unchanged.
        if (images.size() > 0) {
            this.imagePath = images.get(0);
            ImageLoader.getInstance().displayImage("file://" + imagePath, this.uploadButton, ImageOptions.roundedLargeOptions);
        }
    }

    void showImageOptions() {
        this.hideSoftInput();
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
            builder.setItems(R.array.image_picker_option_list_empty, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    // Index 0 registers this fragment as the camera callback before capturing, so
                    // the photo arrives in onImagesChosen; index 1 pushes the gallery picker with
                    // the same listener and a limit of one image; any other index only dismisses.
                    if (index == 0) {
                        CameraCapture.getInstance().setCallback(CompleteProfileFragment.this);
                        CameraCapture.getInstance().capture(getBaseActivity());
                    }
                    else if (index == 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("listener", CompleteProfileFragment.this);
                        map.put("pic_num", 1);
                        getBaseActivity().pushFragment(ImagePickerInjectFragment.class, map);
                    }
                    dialog.dismiss();
                }

            });
            AlertDialog alertDialog  = builder.show();
            // A touch outside the item list closes the dialog without picking anything.
            alertDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDestroy(){
        // onAction is invoked only when setupToolbar has created the form; the keyboard is hidden
        // before the base teardown.
        if (this.profileView != null) this.profileView.onAction();
        hideSoftInput();
        super.onDestroy();
    }
}
