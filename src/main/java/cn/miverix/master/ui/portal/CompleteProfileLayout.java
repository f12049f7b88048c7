/*
 * A form view for completing a profile, with photo, name, role or gender, mobile number, captcha
 * and an optional birthday, validated on the client and then posted to the server. Submitting runs
 * submitWithPhoto, then submitProfile, which checks the fields in order and hands the photo path
 * to ImageBatchLoader; the loader calls back onLoaded, which sends the multipart request, or
 * onLoadFailed. requestCaptcha posts the mobile number and, on success, starts a countdown that
 * re-posts countdownTask on handler once per second until it reaches zero or onAction cancels it.
 * The view fields and accountFragment are not assigned here, so they must be set before any of
 * these methods run.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.account.BindChildFragment;
import cn.miverix.master.fragment.account.BindChildFragmentBound;
import cn.miverix.master.fragment.account.CompleteProfileFragment;
import cn.miverix.master.widget.DatePickerView;
import cn.miverix.master.widget.GenderPicker;
import com.overtake.base.JsonNode;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.data.DataManager;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements three callbacks: image loading results, the portal's onAction (used to stop the
 * countdown) and date selection from the date picker.
 */
public class CompleteProfileLayout extends RelativeLayout implements ImageBatchLoader.LoadCallback, PortalCallback, DatePickerView.DateSelectListener {
  Button captchaButton;
  DatePickerView datePicker;

  EditText codeText;
  EditText mobileText;
  GenderPicker genderPicker;
  TextView birthdayText;
  public TextView nameText;

  /**
   * Seconds left before the captcha button is enabled again; tickCountdown lowers it by one per
   * tick.
   */
  int countdown;
  /**
   * Created lazily on the first successful captcha request and set back to null by onAction.
   */
  Handler handler;
  /**
   * Host fragment that supplies toasts, dialogs, the chosen image path, focus handling and
   * navigation; every flow here dereferences it.
   */
  public CompleteProfileFragment accountFragment;
  

  public CompleteProfileLayout(Context context) {
    super(context);
  }

  /**
   * Role level one gets the identity title and options, role level zero gets the gender ones; any
   * other level leaves the picker's options as they were.
   */
  void setupSelector() {
    genderPicker.getSelectorTypeText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
    if (SessionManager.getInstance().isRoleLevelOne()) {
      genderPicker.setTitleAndOptions(R.string.profile_identity, R.array.role_list);
    } else if (SessionManager.getInstance().isRoleLevelZero()) {
      genderPicker.setTitleAndOptions(R.string.profile_gender, R.array.gender_list);
    }
  }

  void submitWithPhoto() {
    submitProfile(accountFragment.getImagePath());
  }

  void showDatePicker() {
    // Clears focus and hides the soft keyboard first, so no text field keeps the keyboard open
    // while the picker is shown.
    View focusView = accountFragment.profileContainer.findFocus();
    if (focusView != null) {
      focusView.clearFocus();
    }
    accountFragment.hideSoftInput();

    datePicker.showWithListener(this);
  }

  /**
   * Null until a date is picked; onLoaded then sends an empty birthday.
   */
  Calendar birthday;

  /**
   * Checks photo, name, selection, mobile and captcha in that order and stops at the first failure
   * with a toast, so nothing is sent unless all of them pass; birthday is not required.
   */
  public void submitProfile(String imagePath) {
    if (TextUtils.isEmpty(imagePath)) {
      accountFragment.showToast(R.string.complete_profile_photo_hint);
      return;
    }

    if (TextUtils.isEmpty(nameText.getText().toString())) {
      accountFragment.showToast(R.string.complete_profile_name_hint);
      return;
    }

    // A negative id means nothing is selected; the toast text depends on whether the picker shows
    // identities or genders.
    if (genderPicker.getSelectRoleId() < 0) {
      if (SessionManager.getInstance().isRoleLevelOne()) {
        accountFragment.showToast(R.string.complete_profile_character_empty);
      } else if (SessionManager.getInstance().isRoleLevelZero()) {
        accountFragment.showToast(R.string.complete_profile_gender_hint);
      }
      return;
    }

    String mobile = mobileText.getText().toString();
    if (TextUtils.isEmpty(mobile)) {
      accountFragment.showToast(R.string.complete_profile_mobile_hint);
      return;
    } else if (mobile.length() != 11) {
      accountFragment.showToast(R.string.complete_profile_mobile_error);
      return;
    }

    if (TextUtils.isEmpty(codeText.getText().toString())) {
      accountFragment.showToast(R.string.complete_profile_code_hint);
      return;
    }
    // The local path becomes a file URI for the loader, whose result arrives asynchronously in
    // onLoaded or onLoadFailed.
    List<String> addresses = new ArrayList<String>();
    addresses.add("file://" + imagePath);
    if (addresses.size() > 0) {
      new ImageBatchLoader().load(this, addresses);
    }
  }

  private Runnable countdownTask = new Runnable() {
    @Override
    public void run() {
      tickCountdown();
    }
  };

  /**
   * Trace: requestCaptcha shows 120 and posts the first tick at once, which shows 119. Each later
   * tick runs 1000 ms after the previous one, and when countdown hits 0 the button is enabled
   * again with its normal colour and text.
   */
  private void tickCountdown() {
    countdown--;
    if (countdown == 0) {
      handler.removeCallbacks(countdownTask);
      captchaButton.setEnabled(true);
      captchaButton.setTextColor(getResources().getColor(R.color.guide_login_background));
      captchaButton.setText(R.string.captcha_request);
    } else {
      captchaButton.setText(String.format(accountFragment.getString(R.string.second_countdown), countdown));
      handler.postDelayed(countdownTask, 1000);
    }
  }

  @Override
  public void onDateSelected(Calendar date) {
    birthday = date;
    // Display format only; the value sent to the server is formatted separately in onLoaded.
    String dateString = new SimpleDateFormat("yyyy年MM月dd日").format(date.getTime());
    birthdayText.setText(dateString);
  }

  @Override
  public void onLoadFailed() {
    accountFragment.showToast(R.string.global_submit_failed);
  }

  /**
   * Uses the same mobile validation as submitProfile, then posts the number with the current
   * account name; the progress dialog stays up until the callback.
   */
  void requestCaptcha() {
    String mobile = mobileText.getText().toString();
    if (TextUtils.isEmpty(mobile)) {
      accountFragment.showToast(R.string.complete_profile_mobile_hint);
      return;
    } else if (mobile.length() != 11) {
      accountFragment.showToast(R.string.complete_profile_mobile_error);
      return;
    }
    accountFragment.showProgressDialog(R.string.captcha_request);
    new RequestTask(new RequestBuilder() {
      @Override
      public void prepareRequest(DataRequest req) {
        req.path = "/user/bind/mobile/captcha/";
        req.method = HttpMethod.Post;
        req.params.put("telnum", mobile);
        req.params.put("username", SessionManager.getInstance().getAccount().account);
      }
    }, new RequestCallback() {
      @Override
      public void onResult(Boolean succeed, JsonNode node) {
        // On success the button is disabled and greyed, and the countdown starts from 120 seconds.
        if (succeed) {
          accountFragment.showToast(R.string.captcha_request_success);
          captchaButton.setEnabled(false);
          if (handler == null) {
            handler = new Handler();
          }
          // seconds before another captcha may be requested
          countdown = 120;
          captchaButton.setTextColor(getResources().getColor(R.color.global_color_light_gray));
          captchaButton.setText(String.format(accountFragment.getString(R.string.second_countdown), countdown));
          handler.post(countdownTask);
        } else if (node != null) {
          String responseMessage = node.getNode("data").getString("msg");
          if (responseMessage != null) {
            if (responseMessage.length() > 0) {
              accountFragment.showMessage(responseMessage);
            } else {
              accountFragment.showToast(R.string.global_network_failed);
            }
          } else {
            accountFragment.showToast(R.string.global_network_failed);
          }
        } else {
          accountFragment.showToast(R.string.global_network_failed);
        }
        // Reached on every branch, so the dialog opened above is always dismissed.
        accountFragment.dismissProgressDialog();
      }
    }).execute();
  }

  @Override
  public void onLoaded(List<InputStream> streams) {
    final String name = nameText.getText().toString();
    // For example, a picked date of 5 March 1990 becomes "1990-03-05"; with no pick the value is
    // "".
    final String birthdayString = birthday != null ? new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()) : "";
    final String roleValue = String.valueOf(genderPicker.getSelectRoleId());
    final String mobile = mobileText.getText().toString();
    final String code = codeText.getText().toString();

    // Raises the request timeout to 600000 ms for the upload; the callback puts it back to 10000
    // ms whether or not the request succeeds.
    DataManager.getInstance().setTimeout(600000);
    accountFragment.showProgressDialog(R.string.global_submit_progress);
    new RequestTask(new RequestBuilder() {
      @Override
      public void prepareRequest(DataRequest req) {
        req.path = "/user/detail/init/";
        req.method = HttpMethod.Post;

        req.params.put("name", name);
        req.params.put("telnum", mobile);
        req.params.put("birthday", birthdayString);
        req.params.put("captcha", code);
        // The selection goes out as gender for role level zero and as role for level one; other
        // levels send neither.
        if (SessionManager.getInstance().isRoleLevelZero()) {
          req.params.put("gender", roleValue);
        } else if (SessionManager.getInstance().isRoleLevelOne()) {
          req.params.put("role", roleValue);
        }
        // Only the first loaded stream is attached, under the key "file".
        if (streams != null && streams.size() > 0) {
          InputStream stream = streams.get(0);
          req.files.put("file", stream);
        }
      }
    }, new RequestCallback() {
      @Override
      public void onResult(Boolean succeed, JsonNode node) {
        DataManager.getInstance().setTimeout(10000);
        if (succeed) {
          // succeeded
          if (SessionManager.getInstance().isRoleLevelZero()) {
            accountFragment.showToast(R.string.complete_profile_succeed);
            accountFragment.onPickerResult(null, null);
          } else if (SessionManager.getInstance().isRoleLevelOne()) {
            accountFragment.pushFragment(BindChildFragmentBound.class, null, true, BindChildFragment.ReturnTarget.complete.ordinal());
          }
        } else {
          if (node != null) {
            String responseMessage = node.getNode("data").getString("msg");
            if (responseMessage != null) {
              if (responseMessage.length() > 0) {
                accountFragment.showMessage(responseMessage);
              } else {
                accountFragment.showToast(R.string.global_network_failed);
              }
            } else {
              accountFragment.showToast(R.string.global_network_failed);
            }
          } else {
            accountFragment.showToast(R.string.global_network_failed);
          }
        }
        accountFragment.dismissProgressDialog();
      }
    }).execute();
  }

  @Override
  public void onAction() {
    if (handler != null) {
      handler.removeCallbacks(countdownTask);
      handler = null;
    }
  }
  /**
   * Allows dates after today, but none earlier than 1 January 1970 (GregorianCalendar months count
   * from 0).
   */
  public void setDatePickerView(DatePickerView dateView) {
    this.datePicker=dateView;
    datePicker.limitToToday=false;
    datePicker.setMinCalendar(new GregorianCalendar(1970, 0, 1));
  }
}
