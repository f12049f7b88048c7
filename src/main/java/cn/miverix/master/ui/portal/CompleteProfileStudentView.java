/*
 * Concrete form view that inflates the student profile layout into itself, finds its child views
 * and wires the click actions onto the flows of CompleteProfileLayout. create builds the view and
 * calls onFinishInflate. The constructor's init registers this view with its own change notifier,
 * and inflating fires that notifier, which runs onViewChanged to assign the fields and listeners.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.GenderPicker;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompleteProfileStudentView extends CompleteProfileLayout implements OnViewChangedListener {
  /**
   * Guards against inflating twice when onFinishInflate is called both by create and by the
   * framework.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public CompleteProfileStudentView(Context context) {
    super(context);
    init();
  }

  private void init() {
    // The notifier is swapped in around the registration so this listener goes to this view's own
    // notifier, and the previous one is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    birthdayText = (TextView) hasViews.findViewById(R.id.birthdayText);
    captchaButton = (Button) hasViews.findViewById(R.id.captchaButton);
    genderPicker = (GenderPicker) hasViews.findViewById(R.id.genderPicker);
    codeText = (EditText) hasViews.findViewById(R.id.codeText);
    mobileText = (EditText) hasViews.findViewById(R.id.mobileText);
    // Each listener is attached only if that view exists in the inflated layout; birthday opens
    // the date picker, captcha requests a code and finish submits.
    View v = hasViews.findViewById(R.id.birthdayContainer);
    if(v!=null){
      v.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          showDatePicker();
        }
      });
    }
    if(captchaButton!=null){
      captchaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          requestCaptcha();
        }
      });
    }
    View finishButton = hasViews.findViewById(R.id.finishButton);
    if(finishButton!=null){
      finishButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          submitWithPhoto();
        }
      });
    }
    // Runs last because it dereferences genderPicker, which is assigned above.
    setupSelector();
  }

  /**
   * Factory that triggers inflation at once, so the returned view has its fields set.
   */
  public static CompleteProfileLayout create(Context context) {
    CompleteProfileStudentView view = new CompleteProfileStudentView(context);
    view.onFinishInflate();
    return view;
  }

  // Inflates the layout only once, then injects its views.
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.view_complete_profile_student, this);
      onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
    }
    super.onFinishInflate();
  }
}
