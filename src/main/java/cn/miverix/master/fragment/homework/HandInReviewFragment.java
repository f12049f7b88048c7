/*
 * Lets the user enter a score and review text for a hand-in and post them. initViews takes the
 * detail node passed in, titles the page with the user's name, fills in the score only for a
 * hand-in that already has a review, and fills in the raw review text. submitReview checks the
 * score, shows a progress dialog and posts score, word and the url_param entries. On success it
 * closes the page with code 600 so the detail page reloads. Both back paths go through
 * confirmExit.
 */
package cn.miverix.master.fragment.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;

import java.util.HashMap;

// 点评
public class HandInReviewFragment extends BaseFragment {

    EditText scoreInput;// 成绩
    EditText wordInput; // 点评

    JsonNode data;
    JsonNode urlParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hand_in_review;
    }

    @Override
    public boolean onBackPressed() {

        // Back always opens the exit dialog, and the page is left only from its confirm button.
        confirmExit();

        return false;
    }

    void initViews() {

        // dataIn is the detail node passed in by the detail page, including the "user" it copied
        // in.
        data = (JsonNode) dataIn;

        urlParams = data.getNode("url_param");

        setTitleText(getResources().getString(R.string.homework_hand_in_title_format, data.getNode("user").getString("name")));

        int score = data.getInt("mark_score");
        int flag  = data.getInt("flag");

        // Both checks must pass: flag 1 with mark_score 80 fills in "80", while flag 0 leaves the
        // field empty whatever the score.
        if (score >= 0 && flag > 0) {

            scoreInput.setText(String.valueOf(score));
        }

        // The editor gets the raw text, while the detail page renders mark_word as HTML.
        wordInput.setText(data.getString("mark_word_raw"));

        // 设置左侧返回按钮
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        // 设置右侧提交按钮
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        }, 0, com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);
    }

    // 退出确认
    void confirmExit() {

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.hand_in_review_exit)
                .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving through goBack sends no code 600, so no reload is asked of the
                        // detail page.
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
    }

    // 提交点评
    void submitReview() {

        String str = scoreInput.getText().toString();

        if (str == null || str.length() == 0) {

            showToast(R.string.hand_in_review_score_empty).setGravity(Gravity.CENTER, 0, 0);

            return;
        }

        // For example, "85" parses to 85, "8.5" or "abc" throws and shows the not-a-number toast,
        // and "-3" parses but is rejected below.
        int score = 0;

        try {

            score = Integer.parseInt(str);

        } catch (Exception e) {

            showToast(R.string.hand_in_review_score_not_number);

            return;
        }

        // 成绩不能为负值
        if (score < 0) {

            showToast(R.string.hand_in_review_score_less_zero);

            return;
        }

        str = wordInput.getText().toString();

        if (str != null && str.length() == 0) {
        }

        // These final copies are captured by the anonymous request builder below.
        final String word = str;
        final int    score_final = score;

        // The callback dismisses this dialog on both success and failure.
        showProgressDialog(R.string.global_submit_progress);

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {

                request.method = HttpMethod.Post;

                request.path = "/class/schedule/homework/handin/mark/";

                request.params.put("score", String.valueOf(score_final));
                request.params.put("word",  word);

                // 添加预定义的URL参数
                request.params.putAll((HashMap) urlParams.value);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode result) {

                if (success) {

                    showToast(R.string.global_submit_succeed);

                    // The keyboard is hidden before the page is popped.
                    hideSoftInput();

                    // 通知上一页刷新数据
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));

                } else {

                    showToast(R.string.global_submit_failed);
                }

                dismissProgressDialog();
            }
        }).execute();
    }

    @Override
    public void onDestroy() {
        // The keyboard is also hidden when the page is destroyed some other way, such as after a
        // confirmed exit.
        hideSoftInput();
        super.onDestroy();
    }
}
