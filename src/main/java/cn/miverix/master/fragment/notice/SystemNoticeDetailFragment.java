/*
 * Shows a single system notice as text: title, author name, creation time and HTML content.
 * setupView sets the back button, reads id and url_param from dataIn, registers for
 * NoticeDetailData events and starts a reload. onDataLoaded and onDataError then bind the cached
 * detail for this notice id. An error code of 100315 hides the whole view and shows an alert
 * instead.
 */
package cn.miverix.master.fragment.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.NoticeDetailData;

import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.text.HtmlTextLoader;

public class SystemNoticeDetailFragment extends BaseFragment {
    private int noticeId;
    private JsonNode urlParams;

    /**
     * These four views are assigned by SystemNoticeDetailViewFragment before it calls setupView.
     */
    TextView titleText;
    TextView authorText;
    TextView dateText;
    TextView contentText;
    private JsonNode args;

    @Override
    public void goBack() {
        // Hides the keyboard before the back navigation, for both the nav button and other
        // callers.
        hideSoftInput();
        super.goBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_notice_detail;
    }

    void setupView() {
        setTitleResource(R.string.notice_detail_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft,  R.string.global_button_back);
        args = (JsonNode) dataIn;
        noticeId = args.getInt("id");
        urlParams = args.getChild("url_param");
        DataManager.getInstance().register(this, "NoticeDetailData");
        // The result arrives in onDataLoaded or onDataError.
        reloadDetail();
    }

    void reloadDetail() {
        NoticeDetailData.reload(noticeId, urlParams);
    }

    @Override
    public void onDataLoaded(DataTask event) {
        if (event.dataType.equals("NoticeDetailData")) {
            // Events for other notice ids are ignored.
            if (event.dataId == noticeId) {
                JsonNode data = NoticeDetailData.getNoticeDetail(noticeId);
                // An empty node means nothing is cached, so the fields keep their current text.
                if (data.size() != 0) {
                    bindDetail(data.getChild("data"));
                }
            }
        }
    }

    @Override
    public void onDataError(DataTask event, Throwable throwable) {
        if (event.dataType.equals("NoticeDetailData")) {
            if (event.dataId == noticeId) {
                JsonNode data = NoticeDetailData.getNoticeDetail(noticeId);
                int error_code = ((ApiException) throwable).getCode();
                if (error_code == 100315){//公告内容不存在
                    // Hides the whole content, not just the fields, before showing the alert.
                    rootView.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.global_info_not_exist)
                            .setPositiveButton(R.string.global_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }
                            )
                            .show();
                } else if (data.size() != 0) {
                    // For other error codes, the cached detail is still shown if one exists.
                    bindDetail(data.getChild("data"));
                }
            }
        }
    }

    void bindDetail(JsonNode data) {
        titleText.setText(data.getString("title"));
        // The author name comes from the nested "user" node.
        JsonNode user = data.getChild("user");
        authorText.setText(user.getString("name"));
        dateText.setText(data.getString("ctime"));
        // The content is HTML and is rendered into contentText through HtmlTextLoader.
        HtmlTextLoader.load(data.getString("content")).into(contentText);
    }
}
