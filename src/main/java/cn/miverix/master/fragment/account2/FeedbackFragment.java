/*
 * Feedback form that posts the typed text as "content" to the feedback endpoint. A TextWatcher
 * trims input so its weighted length, with ASCII at half weight, stays at or below 200, and
 * refreshes the remaining-count label. Back asks for confirmation when text has been entered. The
 * submit button's enabled state is set once, from the text present when initNavigationBar runs. On
 * success the fragment pops itself after a toast.
 */
package cn.miverix.master.fragment.account2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

public class FeedbackFragment extends BaseFragment {

    EditText feedbackInput;

    TextView countText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    void initNavigationBar() {
        setTitleResource(R.string.portal_feedback_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

        // Both arguments are ignored; the enabled state comes from feedbackInput's current text.
        updateSubmitButton(null, null);
        // feedbackInput and countText must be bound before this method runs.
        feedbackInput.addTextChangedListener(textWatcher);
        updateCountText();
    }

    void confirmExit() {
        // Only non-empty text raises the dialog. Confirm hides the keyboard and leaves, while
        // cancel just closes the dialog.
        if (feedbackInput.getText() != null && feedbackInput.getText().length() > 0) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.global_send_quit_alert)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftInput();
                            goBack();
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            hideSoftInput();
            goBack();
        }
    }

    void updateSubmitButton(TextView textView, CharSequence content) {
        if (feedbackInput.getText() != null && feedbackInput.getText().length() > 0) {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, true);
        } else {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = feedbackInput.getSelectionStart();
            selectionEnd = feedbackInput.getSelectionEnd();
            // The watcher is detached while it deletes, so its own deletions do not re-enter
            // afterTextChanged; it is re-attached afterwards.
            feedbackInput.removeTextChangedListener(textWatcher);

            // Deletes the character before the caret, plus any selection, until the weight is
            // within 200. Example: 400 ASCII chars weigh 200.0 and stay. A 401st weighs 200.5,
            // which rounds to 201, so one character is removed.
            while (measureWeightedLength(s.toString()) > 200) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }

            // The caret is put back where trimming stopped.
            feedbackInput.setSelection(selectionStart);
            feedbackInput.addTextChangedListener(textWatcher);
            updateCountText();
        }
    };

    private void updateCountText() {
        // Shows 200 minus the weighted length. For example, 10 non-ASCII chars plus 5 ASCII weigh
        // 12.5, which rounds to 13, so 187 is shown.
        countText.setText(getString(R.string.portal_feedback_content_hint, 200 - getTextLength()));
    }

    // ASCII characters count as half a unit, everything else as a full one
    private long measureWeightedLength(CharSequence text) {
        double sum = 0.0;
        for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c > 0 && c < 0x7f)
                sum += 0.5;
            else
                sum += 1.0;
        }

        // Math.round rounds halves up, so 3 ASCII characters (1.5) count as 2.
        return Math.round(sum);
    }

    private long getTextLength() {
        CharSequence text = feedbackInput.getText().toString();
        return measureWeightedLength(text);
    }

    private void submitFeedback() {
        final String content = feedbackInput.getText().toString();
        // Blank input stops with a centered toast before any dialog or request.
        if (content == null || content.length() == 0) {
            showToast(R.string.global_empty_content).setGravity(Gravity.CENTER, 0, 0);
            return;
        }

        showProgressDialog(R.string.global_submit_progress);
        RequestTask request = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/feedback/add/";
                request.method = HttpMethod.Post;
                request.params.put("content", content);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                if (success) {
                    showToast(R.string.global_submit_succeed);
                    // After success, goes back with a FragmentIntent built from mostly
                    // empty values.
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else {
                    // Failure shows only the generic toast; any server message in the response is
                    // not read.
                    showToast(R.string.global_submit_failed);
                }

                // Closes the progress dialog on both outcomes.
                dismissProgressDialog();

            }
        });
        request.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
