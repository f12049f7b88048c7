/*
 * Runs the after-class appraisal screen. initView reads the incoming JsonNode and picks one of two
 * modes. When can_appraise is true, it opens a comment box capped at a weighted length of 50 and
 * fetches the rating targets from /appraise/target/. The loadTargets callback fills categoryInfo,
 * itemList, itemCount and ratingItems, which submitReview later reads to check that every row is
 * rated before posting stars and text. Until that callback succeeds, itemCount stays 0 and submit
 * does nothing. Otherwise the stored appraisal's items are shown read-only with its word text.
 * Both back paths go through confirmExit.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.overtake.request.RequestTask;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.base.JsonNode;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.AttitudeStarRatingView;
import cn.miverix.master.ui.course.StarRatingView;

import java.util.HashMap;
import java.util.Map;

/**
 * 堂后点评
 *
 */
public class ReviewTeacherFragment  extends BaseFragment {
    /**
     * These view fields are assigned by the subclass's onViewChanged before it calls initView, so
     * they are null until then.
     */
    EditText wordInput;
    LinearLayout ratingContainer;
    TextView titleText3;
    ImageView downImage;
    TextView countText;
    TextView wordText;
    ImageView upImage;

    /**
     * 用户信息
     */
    JsonNode userInfo;
    /**
     * 链接参数
     */
    JsonNode urlParams;
    /**
     * 课堂点评分类
     */
    JsonNode categoryInfo;
    /**
     * 课堂点评选项表
     */
    JsonNode itemList;
    /**
     * 是否可以评论
     */
    boolean canAppraise;
    /**
     * 评论结果
     */
    JsonNode appraiseInfo;
    /**
     * 课堂点评选项个数
     */
    int itemCount;
    /**
     * 课堂点评分数界面
     */
    StarRatingView[] ratingItems;

    /**
     * Keeps the comment at a weighted length of at most 50, as measured by countWords, by deleting
     * the character before the cursor until the text fits.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is captured first because each deletion moves it back one position, and
            // the loop tracks that by hand.
            selectionStart = wordInput.getSelectionStart();
            selectionEnd = wordInput.getSelectionEnd();
            // Detached while editing, so the deletions below do not re-enter afterTextChanged.
            wordInput.removeTextChangedListener(textWatcher);
            // Example: 50 CJK characters plus one more typed at the end weigh 51, with the cursor
            // at 51. delete(50, 51) drops the new character, the weight is 50 and the cursor ends
            // at 50.
            while (countWords(s.toString()) > 50) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            wordInput.setSelection(selectionStart);
            wordInput.addTextChangedListener(textWatcher);
            // The counter is refreshed after every change, including changes that were trimmed.
            updateCountText();
        }
    };


    /**
     * Called once the views are bound; dataIn must be a JsonNode with can_appraise, url_param
     * and appraise, because each is read without a null check.
     */
    void initView() {
        userInfo = (JsonNode) dataIn;
        canAppraise = userInfo.getBoolean("can_appraise");
        urlParams = userInfo.getObject("url_param");
        appraiseInfo = userInfo.getObject("appraise");

        setTitleResource(R.string.review_teacher_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        // Only the editable mode gets a submit button and a text watcher, and only it fetches
        // targets from the server.
        if (canAppraise) {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReview();
                }
            }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);
            titleText3.setVisibility(View.VISIBLE);
            wordInput.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            wordText.setVisibility(View.GONE);
            upImage.setVisibility(View.VISIBLE);
            downImage.setVisibility(View.VISIBLE);
            wordInput.addTextChangedListener(textWatcher);
            updateCountText();
            // The rating rows in this mode appear only when the asynchronous target request
            // returns.
            loadTargets();
        } else {
            titleText3.setVisibility(View.GONE);
            wordInput.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            wordText.setVisibility(View.VISIBLE);
            upImage.setVisibility(View.INVISIBLE);
            downImage.setVisibility(View.INVISIBLE);
            // Read-only mode builds rows from the saved appraisal, where each item supplies its
            // own name and star.
            JsonNode node = appraiseInfo.getObject("items");
            int count = node.size();
            // The array is sized before addRatingItems because that method stores each row by
            // index.
            ratingItems = new StarRatingView[count];
            addRatingItems(count, node);
            if (appraiseInfo.getString("word").length() > 0) {
                wordText.setText(getString(R.string.review_word, appraiseInfo.getString("word")));
            } else {
                wordText.setText(R.string.review_no_word);
            }
        }

    }

    /**
     * 请求本次点评的参与项目
     */
    private void loadTargets() {
        // Fetches the rating items and category for the partotea code. The success callback builds
        // one star row per item.
        RequestTask api = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/appraise/target/";
                request.method = HttpMethod.Get;
                request.params.put("code", "partotea");
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                // The response is read only on success, so categoryInfo, itemList and
                // itemCount are only set when data.cate and data.items are present.
                if (!success || response == null) {
                    return;
                }
                categoryInfo = response.getObject("data").getObject("cate");
                itemList = response.getObject("data").getObject("items");
                itemCount = itemList.size();
                // The array is allocated to match itemCount, which submitReview uses as its loop
                // bound.
                ratingItems = new StarRatingView[itemCount];
                addRatingItems(itemCount, itemList);
            }
        });
        api.execute();
    }

    /**
     * Returns without effect if no targets were loaded. Otherwise it requires a star on every row,
     * then posts the ratings and the comment.
     */
    private void submitReview() {
        //validate star count
        if (itemCount == 0) {
            return;
        }
        // The zero-star count is the same on every pass. The first unrated row in order is named,
        // with a plural message when more than one is unrated. Example: stars 3, 0, 0 give a count
        // of 2, so row 1 is named with review_to_more.
        for (int i = 0; i < itemCount; i++) {
            int count = 0;
            for (int j = 0; j < itemCount; j++) {
                if (ratingItems[j].getStar() == 0) {
                    count++;
                }
            }
            if (count > 1) {
                if (ratingItems[i].getStar() == 0) {
                    showToast(getString(R.string.review_to_more, ratingItems[i].getText()));
                    return;
                }
            } else if (count == 1) {
                if (ratingItems[i].getStar() == 0) {
                    showToast(getString(R.string.review_to_one, ratingItems[i].getText()));
                    return;
                }
            }
        }

        // Maps each item's code to its star count as a string. This relies on ratingItems[i]
        // matching itemList.get(i), as addRatingItems builds them. A repeated code keeps the last
        // value.
        Map<String, String> list = new HashMap<>();
        for (int i = 0; i < itemCount; i++) {
            list.put(itemList.get(i).getString("code"), String.valueOf(ratingItems[i].getStar()));
        }
        final JsonNode listJson = JsonNode.wrap(list);
        Log.i("》》》》","  listJson  "+listJson.toString());

        String word;
        if (wordInput.getText() != null) {
            word = wordInput.getText().toString();
        } else {
            word = "";
        }

        // The progress dialog is dismissed in the callback on both success and failure.
        showProgressDialog(R.string.global_submit_progress);

        // categoryInfo is set whenever itemCount > 0, because both come from the same successful
        // loadTargets callback.
        final String cateCode = categoryInfo.getString("code");
        final String finalWord = word;
        RequestTask api = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/appraise/partotea/submit/";
                request.method = HttpMethod.Post;
                // class_id and schedule_id come from url_param. teacher_id and org_id come from
                // the page's own user info.
                request.params.put("class_id", urlParams.getString("class_id"));

                request.params.put("schedule_id", urlParams.getString("schedule_id"));
                request.params.put("teacher_id", userInfo.getString("user_id"));
                request.params.put("org_id", userInfo.getString("org_id"));
                request.params.put("cate_code", cateCode);
                request.params.put("word", finalWord);
                // The stars are sent as one JSON string of code to star count.
                request.params.put("stars", listJson.toString());
                Log.i("》》》  "," requestParams " +request.params.toString());
                Log.i("》》》  ","requestParams  "+request.params);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode response) {
                if (success) {
                    showToast(R.string.global_submit_succeed);
                    // On success the fragment pops itself and hands a result intent back to the
                    // previous screen.
                    OTFragmentActivity.FragmentIntent result = OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false);
                    popTopFragment(result);
                } else {
                    showToast(R.string.global_submit_failed);
                }
                dismissProgressDialog();
            }
        });
        api.execute();
    }

    /**
     * Asks for confirmation only when there is typed text. In read-only mode the hidden box stays
     * empty, so it exits directly.
     */
    private void confirmExit() {
        if (wordInput.getText() != null && wordInput.getText().length() > 0) {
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

    private void updateCountText() {
        // Shows how much of the 50 is left. Example: "abc中" weighs 0.5×3 + 1 = 2.5, which rounds
        // to 3, so 47 remains.
        countText.setText(getString(R.string.portal_feedback_content_hint, 50 - currentWordCount()));
    }

    private long currentWordCount() {
        return countWords(wordInput.getText().toString());
    }

    /**
     * Weighs characters 1 to 126 as half and every other char, CJK included, as one, then rounds
     * half up. Example: "a" gives 0.5, which rounds to 1, and "ab" gives 1.
     */
    private long countWords(CharSequence cstr) {
        int i;
        double length = 0;
        for (i = 0; i < cstr.length(); i++) {
            char ch = cstr.charAt(i);
            if (ch > 0 && ch < 127) {
                length += 0.5;
            } else {
                length++;
            }
        }
        return Math.round(length);
    }

    /**
     * 添加星星
     */
    private void addRatingItems(int count, JsonNode items) {
        // Appends rows to the container without clearing it first. The caller must size
        // ratingItems to at least count. Each row shows the item's name and starts at its saved
        // star value, and canAppraise is passed to the builder.
        for (int i = 0; i < count; i++) {
            final StarRatingView rateView = AttitudeStarRatingView.build(getActivity(), 5,
                    R.array.class_student_rate_intro, canAppraise);
            rateView.setImageBack(R.drawable.icon_large_star_button);
            rateView.setStarImages(R.drawable.icon_large_star_button, R.drawable.icon_large_star_selected_button);
            rateView.setText(items.get(i).getString("name"));

            rateView.setStar(items.get(i).getInt("star"));
            ratingItems[i] = rateView;
            ratingContainer.addView(rateView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent_assess_teacher;
    }

    @Override
    public boolean onBackPressed() {
        // A back press goes through the same exit check as the navigation bar's back button.
        confirmExit();
        return false;
    }
}
