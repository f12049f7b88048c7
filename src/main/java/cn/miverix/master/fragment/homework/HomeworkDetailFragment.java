/*
 * Shows one homework: a header with its details and a pull-to-refresh list of hand-ins. initViews
 * builds the list, registers with DataManager for "HomeworkDetailData" and schedules a first
 * reload after 200 ms. Loads and errors for this homework's id both end in showDetail, which
 * rebinds the header, refreshes urlParams, picks the right navigation button from "answer_detail"
 * and fills the list. When a pushed fragment returns code 600, answerPublished is set, and from
 * then on both back paths pop with code 600 instead of just going back.
 */
package cn.miverix.master.fragment.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.datamodel.HomeworkDetailData;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.ui.homework.HomeworkDetailHeader;
import cn.miverix.master.ui.homework.HomeworkHandInItem;
import cn.miverix.master.ui.homework.InflatedHomeworkDetailHeader;
import cn.miverix.master.ui.homework.InflatedHomeworkHandInItem;
import cn.miverix.master.widget.AttachmentListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataRequest;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one homework: a header with the details and a refreshable list of hand-ins. dataIn
 * must be a JsonNode with "id" and, optionally, "url_param".
 */
public class HomeworkDetailFragment extends BaseFragment implements
        HomeworkDetailHeader.UnHandInListener, AttachmentListView.FileClickListener,
        AttachmentListView.ImageClickListener {

    HomeworkDetailHeader headerView;

    /**
     * homeworkDetail starts as dataIn and is replaced by the fetched detail in showDetail, which
     * also re-reads urlParams from it.
     */
    JsonNode homeworkDetail, urlParams;

    /**
     * Key for HomeworkDetailData and the filter applied in onDataLoaded and onDataError.
     */
    int homeworkId;

    /**
     * Assigned by HomeworkDetailViewFragment; showDetail toggles its visibility.
     */
    RelativeLayout rightBar;

    /**
     * Set only in onBack on result code 600; it switches both the back key and the left button to
     * popping with code 600.
     */
    boolean answerPublished;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    @Override
    public boolean onBackPressed() {
        // Same branching as the left navigation button set up in initViews.
        if (answerPublished) {
            popTopFragment(OTFragmentActivity.FragmentIntent
                    .create(null, null, 0, null, 600, false));
        } else {
            goBack();
        }
        return false;
    }

    /**
     * A single instance serves as the item-click listener, the adapter listener and the item
     * factory.
     */
    private class HomeworkDetailListCallbacks implements
            AdapterView.OnItemClickListener, DataListAdapter.Listener,
            ItemFactory<JsonNode> {

        @Override
        public void onLoadStart(DataLoader pager) {
        }

        @Override
        public void onPrepareRequest(DataLoader pager,
                                    DataTask request) {
            // Adds the current url parameters to every list page request.
            if (urlParams != null) {
                request.params.putAll((HashMap) urlParams.value);
            }
        }

        @Override
        public void onLoadFinish() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions count header rows. With the one header added in initViews, position 1 maps
            // to item 0, and the header itself gives a negative index that is ignored.
            int headerViewCount = listView.getListView().getHeaderViewsCount();
            int index = position - headerViewCount;
            if (index >= 0) {
                HomeworkItem item = (HomeworkItem) itemAdapter.getItem(index);
                JsonNode data = item.getData();
                pushFragment(HandInDetailBoundFragment.class, data);
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new HomeworkItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new HomeworkItemView();
        }

        /**
         * Wraps one hand-in node; it needs no preparation.
         */
        private class HomeworkItem extends ListItem<JsonNode> {
            private HomeworkItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }

        }

        private class HomeworkItemView extends ItemViewHolder<HomeworkItem> {
            HomeworkHandInItem comment;

            @Override
            public View createView(LayoutInflater inflater, HomeworkItem item) {
                // A fresh hand-in view is inflated for each view holder.
                comment = InflatedHomeworkHandInItem
                        .create(getBaseActivity());
                return comment;
            }

            @Override
            public void bindView() {
                JsonNode data = item.getData();
                // Rows without data are left unbound.
                if (data != null) {
                    comment.setUp(data);
                }
            }

        }
    }

    private HomeworkDetailListCallbacks itemClickListener;

    private DataListAdapter itemAdapter;

    private RefreshListView listView;

    void initViews() {
        homeworkDetail = (JsonNode) dataIn;
        homeworkId = homeworkDetail.getInt("id");
        urlParams = homeworkDetail.get("url_param");

        // 设置左键
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerPublished) {
                    popTopFragment(OTFragmentActivity.FragmentIntent
                            .create(null, null, 0, null, 600, false));
                } else {
                    goBack();
                }
            }
        }, R.drawable.nav_bar_button_back,
                NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        // 标题
        setTitleResource(R.string.schedule_homework);

        itemClickListener = new HomeworkDetailListCallbacks();

        listView = new RefreshListView(
                getAppContext());
        listView.getListView().setBackgroundResource(
                R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.getListView().setOnItemClickListener(itemClickListener);
        listView.initialize();

        headerView = InflatedHomeworkDetailHeader
                .create(getBaseActivity());
        // Added as non-selectable, with null data.
        listView.getListView().addHeaderView(headerView, null, false);

        // showDetail later replaces this adapter's data with the hand-ins taken from
        // HomeworkDetailData.
        itemAdapter = new DataListAdapter(listView,
                "DummyListData", homeworkId, itemClickListener);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the title bar and fills the rest of rootView.
        rlp.addRule(RelativeLayout.BELOW, R.id.common_title);
        rootView.addView(listView, rlp);

        // Pull-to-refresh only starts a reload; the results arrive through onDataLoaded or
        // onDataError.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadDetail();
            }

        });

        // Registration comes before the delayed reload is posted, so the reload's result reaches
        // this fragment.
        DataManager.getInstance().register(this, "HomeworkDetailData");

        ApiHelper.postDelayed2(200, new Runnable() {
            @Override
            public void run() {
                reloadIfNeeded();
            }
        });
    }

    void reloadIfNeeded() {
        // Always reloads; there is no condition in this method.
        reloadDetail();
    }

    void reloadDetail() {
        // Uses the current urlParams, which showDetail may have replaced with the fetched node's.
        HomeworkDetailData.reload(homeworkId, urlParams);
    }

    void showDetail() {
        JsonNode data = HomeworkDetailData.getHomeworkDetail(homeworkId);
        headerView.bind(data, this, this, this);
        homeworkDetail = data;
        urlParams = homeworkDetail.get("url_param");
        // An empty answer_detail gives an "add answer" button. A non-empty one with display 1
        // hides the right bar. Any other display value gives a "publish answer" button; for
        // example, display 0 shows that button.
        final JsonNode answerDetail = data.get("answer_detail");
        if (answerDetail.size() > 0) {
            if (answerDetail.getInt("display") == 1) {
                rightBar.setVisibility(View.INVISIBLE);
            } else {
                setNavigationButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPublishAnswer();
                    }
                }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight,
                        R.string.homework_detail_public_answer);
                rightBar.setVisibility(View.VISIBLE);
            }
        } else {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddAnswer();
                }
            }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight,
                    R.string.homework_detail_add_answer);
            rightBar.setVisibility(View.VISIBLE);
        }
        JsonNode handIn = HomeworkDetailData.getHandIn(homeworkId);
        // The adapter is updated only when the hand-in value is a list; otherwise the rows stay as
        // they are.
        if (handIn.value instanceof ArrayList<?>) {
            itemAdapter.setData((ArrayList) handIn.value, false);
        }
    }

    void confirmPublishAnswer() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.homework_detail_public_answer_ok)
                .setPositiveButton(R.string.global_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // On confirm, a progress dialog appears and the display request is
                                // posted with the url parameters; success reloads so that
                                // showDetail re-evaluates answer_detail.
                                showProgressDialog(R.string.global_submit_progress);
                                new RequestTask(new RequestBuilder() {
                                    @Override
                                    public void prepareRequest(DataRequest request) {
                                        request.path = "/class/schedule/homework/answer/display/";
                                        request.method = HttpMethod.Post;
                                        request.params.putAll((HashMap) urlParams.value);
                                    }
                                }, new RequestCallback() {
                                    @Override
                                    public void onResult(Boolean success, JsonNode data) {
                                        if (success) {
                                            showToast(R.string.global_submit_succeed);
                                            reloadDetail();
                                        } else {
                                            showToast(R.string.global_submit_failed);
                                        }
                                        // The dialog is dismissed on both outcomes;
                                        // answerPublished is not changed here.
                                        dismissProgressDialog();
                                    }
                                }).execute();
                            }
                        })
                .setNegativeButton(R.string.global_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag cookie) {
        // Opens the preview at the tapped image's index within its list.
        ImagePreviewFragment.launchFromFileList(getBaseActivity(),
                cookie.getImages(), cookie.getIndex());
    }

    @Override
    public void onDataLoaded(DataTask result) {
        // Filters by type and id, so results for other homework ids are ignored.
        if (result.dataType.equals("HomeworkDetailData")) {
            if (result.dataId == homeworkId) {
                showDetail();
            }
        }
    }

    @Override
    public void onDataError(DataTask result, Throwable e) {
        if (result.dataType.equals("HomeworkDetailData")) {
            if (result.dataId == homeworkId) {
                // On error, the detail currently held by HomeworkDetailData is shown again.
                showDetail();
            }
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        // A null result is ignored; code 600 from a pushed fragment reloads and marks the answer
        // as published.
        if (result != null)
            if (result.code == 600) {
                reloadDetail();
                answerPublished = true;
            }
    }

    void openAddAnswer() {
        // Passes the detail most recently stored by showDetail, or dataIn before the first load.
        pushFragment(AnswerTextFragment.class, homeworkDetail);
    }

    @Override
    public void onUnHandInClick() {
        // Passes the detail currently held for this id, not the homeworkDetail field.
        pushFragment(HandInStudentBoundFragment.class,
                HomeworkDetailData.getHomeworkDetail(homeworkId), true);
    }

    @Override
    public void onFileClick(JsonNode fileNode) {
        // The node's "open_type" integer decides how FileOpener handles the file.
        FileOpener.openFile(getBaseActivity(),
                fileNode.getInt("open_type"), fileNode);
    }

    @Override
    public void onDestroy() {
        // Loading is stopped before super.onDestroy.
        itemAdapter.stopLoading();
        super.onDestroy();
    }
}
