/*
 * Shows one homework item and lets a student open its hand-in form. setupView takes id and
 * url_param from the incoming node, replaces the left back button, subscribes to
 * HomeworkDetailData and requests that item. onDataLoaded answers with bindDetail, which keeps
 * homework_detail and fills the header view. A hand-in that succeeds comes back through onBack
 * with code 600, which reloads the item and sets resultOk. Leaving this screen later then passes
 * 600 on to the screen below.
 */
package cn.miverix.master.fragment.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.datamodel.HomeworkDetailData;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.ui.student.StudentHomeworkDetailHeaderView;
import cn.miverix.master.widget.AttachmentListView;

import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;

public class StudentHomeworkDetailFragment extends BaseFragment implements AttachmentListView.FileClickListener, AttachmentListView.ImageClickListener {

    JsonNode homeworkDetail;
    JsonNode urlParams;
    int homeworkId;
    /**
     * Set only in onBack; once it is true, both back paths pop with code 600 instead of calling
     * goBack.
     */
    boolean resultOk;
    StudentHomeworkDetailHeaderView headerView;
    RelativeLayout rightBar;

    void setupView() {
        JsonNode params = (JsonNode) dataIn;
        urlParams = params.getNode("url_param");
        homeworkId = params.getInt("id");
        setTitleResource(R.string.schedule_homework);
        setupLeftBackButton();
        // The left button is replaced so that the back arrow follows the same resultOk rule as
        // onBackPressed.
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultOk) {
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else {
                    goBack();
                }
            }
        }, 0, NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        DataManager.getInstance().addListener(this, "HomeworkDetailData");
        HomeworkDetailData.reload(homeworkId, urlParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_homework_detail;
    }

    @Override
    public boolean onBackPressed() {
        if (resultOk) {
            popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
        } else {
            goBack();
        }
        // Both branches do their own navigation before false is returned.
        return false;
    }

    void bindDetail() {
        HomeworkDetailData data = HomeworkDetailData.getInstance(HomeworkDetailData.class);
        JsonNode node = data.getOTJsonObjectForDataId(homeworkId);
        homeworkDetail = node.getNode("homework_detail");
        // The hand-in button is added only while the handin node has no entries.
        if (node.getNode("handin").size() == 0) {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openHandIn();
                }
            }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.homework_to_hand_in);
        }
        headerView.bind(node, this, this);
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag tag) {
        ImagePreviewFragment.launchFromFileList(getBaseActivity(), tag.getImages(), tag.getIndex());
    }

    void openHandIn() {
        if (homeworkDetail != null) {
            // Only homework_detail is passed on; the hand-in screen reads content, attachments,
            // ctime and url_param from it.
            pushFragment(InjectedStudentHomeworkHandInFragment.class, homeworkDetail);
        }
    }

    @Override
    public void onDataLoaded(DataTask taskInfo) {
        // Both type and id must match, so loads of other homework items do not rebind this screen.
        if (taskInfo.dataType.equals("HomeworkDetailData") && taskInfo.dataId == homeworkId) {
            bindDetail();
        }
    }

    @Override
    public void onDataError(DataTask taskInfo, Throwable ex) {
        if (taskInfo.dataType.equals("HomeworkDetailData") && taskInfo.dataId == homeworkId) {
            ApiException error = (ApiException) ex;
            // Code 100315 hides the header and shows the global_info_not_exist message; other
            // errors bind whatever the model holds for homeworkId.
            if (error.getCode() == 100315) {
                headerView.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.global_info_not_exist)
                        .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else {
                bindDetail();
            }
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        if (result != null && result.code == 600) {
            // After a hand-in that succeeds, the right bar is hidden and the reload fetches the
            // item's new state.
            rightBar.setVisibility(View.INVISIBLE);
            HomeworkDetailData.reload(homeworkId, urlParams);
            resultOk = true;
        }
    }

    @Override
    public void onFileClick(JsonNode attachment) {
        // The attachment's open_type decides how FileOpener opens it.
        FileOpener.openFile(getBaseActivity(), attachment.getInt("open_type"), attachment);

    }
}
