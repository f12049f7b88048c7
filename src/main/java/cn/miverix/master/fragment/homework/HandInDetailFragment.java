/*
 * Shows one student's homework hand-in. initViews reads the passed-in node, sets the title and
 * both navigation buttons, then loadDetail requests the detail using the node's url_param entries
 * as parameters. On success showDetail keeps the returned node in detail, copies the user into it,
 * and fills the content, attachments, submit time and, when flag is above zero, the review block.
 * The right button pushes the review page with that node. When the review page comes back with
 * code 600, onBack reloads and sets refreshNeeded, so leaving this page later passes code 600 on
 * instead of calling goBack.
 */
package cn.miverix.master.fragment.homework;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.widget.AttachmentListView;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.text.HtmlTextLoader;

import java.util.HashMap;

public class HandInDetailFragment extends BaseFragment implements AttachmentListView.FileClickListener, AttachmentListView.ImageClickListener {

    LinearLayout reviewContainer;
    TextView contentText;
    AttachmentListView attachmentList;

    TextView timeText;      // 提交时间文本框
    TextView scoreText;     // 成绩
    TextView reviewText;    // 点评
    TextView reviewTimeText;// 点评时间

    /**
     * detailData is the node handed in through dataIn; detail is the node from the latest
     * successful load and stays null until then.
     */
    JsonNode detailData;
    JsonNode detail;
    JsonNode urlParams;
    /**
     * Set to true once the review page returns code 600, and never reset in this class; it makes
     * both back paths pass code 600 on.
     */
    boolean refreshNeeded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hand_in_detail;
    }

    @Override
    public boolean onBackPressed() {

        if (refreshNeeded) {

            // Code 600 is the refresh signal that onBack checks for, here and on the page before
            // this one.
            popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));

        } else {

            goBack();
        }

        return false;
    }

    void initViews() {

        // dataIn must be a JsonNode with "url_param" and "user", or the lines below throw.
        detailData = (JsonNode) dataIn;

        // Kept so that every reload, including the one in onBack, sends the same parameters.
        urlParams = detailData.getNode("url_param");

        // 设置左侧返回按钮
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshNeeded) {
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else {
                    goBack();
                }
            }
        }, R.drawable.nav_bar_button_back, com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        // The name comes from the passed-in node, not from the loaded detail.
        setTitleText(getResources().getString(R.string.homework_hand_in_title_format, detailData.getNode("user").getString("name")));

        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the last loaded detail, and does nothing until the first request succeeds.
                if (detail != null) {
                    openReviewPage();
                }
            }
        }, 0, com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.hand_in_teacher_submit_review);

        // The request is sent only after the views and buttons are set up, since showDetail writes
        // into those views.
        loadDetail();
    }

    void loadDetail() {

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {

                request.path = "/class/schedule/homework/handin/detail/";

                // The url_param node's backing map is copied into the request parameters, so its
                // value must be a HashMap or the cast throws.
                request.params.putAll((HashMap) urlParams.value);
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode result) {

                if (success) {

                    // The response's data node becomes detail; on failure the page keeps whatever
                    // it showed last.
                    showDetail(result.getNode("data"));

                } else {

                    showToast(R.string.global_loading_failed);
                }
            }
        }).execute();
    }

    // 打开点评界面
    void openReviewPage() {
        // The review page gets this same node and reads its title name and its request parameters
        // from it.
        pushFragment(HandInReviewBoundFragment.class, detail);
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag imageTag) {
        // The preview opens at the tapped image's index within the tag's image list.
        ImagePreviewFragment.launchFromFileList(getBaseActivity(), imageTag.getImages(), imageTag.getIndex());
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {

        if (result != null && result.code == 600) {   // 刷新

            // The detail is reloaded first, and then the change is remembered so that leaving this
            // page also asks the page before it to refresh.
            loadDetail();

            refreshNeeded = true;
        }
    }

    void showDetail(JsonNode data) {

        detail = data;

        // The review page receives only detail, so the user entry from the passed-in node is
        // copied in for it to read the name.
        detail.put("user", detailData.getNode("user").value);

        // 显示正文
        HtmlTextLoader.from(detail.getString("content")).into(contentText);

        // 附件
        if (detail.getNode("files").size() > 0) {
            attachmentList.setVisibility(View.VISIBLE);
            // This fragment is passed as both the file click listener and the image click
            // listener.
            attachmentList.bind(detail.getNode("files"), false, this, this);
        } else {
            attachmentList.setVisibility(View.GONE);
        }

        timeText.setText(detail.getString("ctime"));

        // 显示点评
        if (detail.getInt("flag") > 0) {

            // Only a flag above zero reaches this branch; for example, flag 1 with mark_score 85
            // shows "85 分".
            int score = detail.getInt("mark_score");

            reviewContainer.setVisibility(View.VISIBLE);
            scoreText.setText(String.format("%d 分", score));
            HtmlTextLoader.from(detail.getString("mark_word")).into(reviewText);
            reviewTimeText.setText(detail.getString("mark_time"));

        } else {

            // INVISIBLE, unlike GONE, keeps the block's space in the layout.
            reviewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFileClick(JsonNode file) {
        // The file's open_type value is passed on to FileOpener together with the node.
        FileOpener.openFile(getBaseActivity(), file.getInt("open_type"), file);
    }
}
