/*
 * Shows one research item: a summary header above a pull-to-refresh comment list, a comment input
 * box, and a right button that opens the answer editor. setupView builds the list, registers for
 * ResearchDetailData events and loads after a short delay; each loadData reloads the detail and
 * refreshes the comments. onDataLoaded hands the new detail to updateDetail, which sets hasResult,
 * shows or hides the input box and chooses the summary or add button. hasResult also decides
 * whether tapping a comment starts a reply, and replyToId carries the reply target into onSend.
 */
package cn.miverix.master.fragment.research;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.datamodel.ResearchDetailData;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.ui.notice.NoticeCommentItem;
import cn.miverix.master.ui.research.CommentItemView;
import cn.miverix.master.ui.research.CommentItemViewBuilder;
import cn.miverix.master.ui.research.ResearchSummaryView;
import cn.miverix.master.ui.research.ResearchSummaryViewBuilder;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.base.ApiException;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.DataListAdapter;
import com.overtake.list.widget.RefreshListView;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;

import java.util.HashMap;

/**
 * 答疑详情界面。
 *
 */
public class ResearchDetailFragment extends BaseFragment implements NoticeCommentItem.ReplyListener, AttachmentListView.FileClickListener, AttachmentListView.ImageClickListener, InputBoxFull.InputListener {
    /**
     * 答疑id
     */
    int researchId;
    /**
     * 是否有结果
     */
    boolean hasResult;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_input;
    }

    /**
     * 详情页数据
     */
    JsonNode detailData;
    /**
     * 请求详情携带的参数
     */
    JsonNode urlParams;
    /**
     * 答疑概要视图，显示在列表顶部
     */
    ResearchSummaryView headerView;
    /**
     * 导航栏右侧按钮区域
     */
    RelativeLayout actionBar;
    /**
     * 评论输入框
     */
    InputBoxFull inputBox;

    /**
     * Runs once inputBox and actionBar are bound, since it configures the input box.
     */
    void setupView() {
        // dataIn is cast without a null check, so this page must be opened with a detail node;
        // url_param may be absent, and every later use of urlParams checks for null first.
        detailData=(JsonNode)dataIn;
        urlParams=detailData.getNode("url_param");
        // 设置标题
        setTitleResource(R.string.research_detail_title);
        setupLeftBackButton();
        // One CommentListener serves as click listener, adapter listener and item factory.
        itemListener = new CommentListener();
        // 设置答疑列表
        listView = new RefreshListView(getAppContext());
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.getListView().setOnItemClickListener(itemListener);
        listView.initialize();
        headerView = ResearchSummaryViewBuilder.create(getBaseActivity());
        // The header cannot be selected and adds one to the header count, which onItemClick
        // subtracts.
        listView.getListView().addHeaderView(headerView, null, false);
        // 为列表设置数据适配器
        adapter = new DataListAdapter(listView, "ResearchCommentData", researchId, itemListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.BELOW, R.id.common_title);
        // The list fills the space between the title bar and the input box.
        lp.addRule(RelativeLayout.ABOVE, R.id.inputBoxFull);
        rootView.addView(listView, lp);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull resets the input box only if it is idle, then reloads both the detail and
                // the comments.
                inputBox.resetIfIdle();
                loadData();
            }
        });

        inputBox.setup(4, 0, this);
        // Hidden until updateDetail learns whether the item already has a result.
        inputBox.setVisibility(View.GONE);
        // This registration sends ResearchDetailData results to onDataLoaded and onDataError.
        DataManager.getInstance().register(this, "ResearchDetailData");
        // The first load is started 200 later through ApiHelper rather than during view setup.
        ApiHelper.postDelayed2(200, new Runnable() {
            @Override
            public void run() {
                delayedRefresh();
            }
        });
    }

    void delayedRefresh() {
        loadData();
    }

    void loadData() {
        // The detail result arrives later through onDataLoaded or onDataError; the comment list
        // refreshes on its own path.
        ResearchDetailData.reload(researchId, urlParams);
        adapter.refresh();
    }

    private CommentListener itemListener;
    // 评论列表adapter
    private DataListAdapter adapter;
    // 评论列表view
    private RefreshListView listView;

    /**
     * 根据详情页面得到的查询结果，合理地布局界面。
     */
    void updateDetail() {
        final JsonNode detail = ResearchDetailData.getDetail(researchId);
        // Once a result exists the input box is hidden, the action bar is hidden below, and
        // comment taps no longer start replies.
        if (detail.getBoolean("has_result")) {
            hasResult = true;
            inputBox.setVisibility(View.GONE);
        } else {
            hasResult = false;
            inputBox.setVisibility(View.VISIBLE);
        }
        headerView.bind(detail, this, this);
        // The fresh detail replaces detailData, so editors opened afterwards receive it as their
        // dataIn.
        detailData=detail;
        // The action button shows only while comments are allowed and no result exists. The author
        // gets the summary editor (code 101) and others get the add editor (code 102). INVISIBLE
        // keeps the bar's space in the layout.
        if (detail.getInt("comment_deny") != 1 && !detail.getBoolean("has_result")) {
            if (detail.getString("user_id").equals(SessionManager.getInstance().getAccount().userId)) {
                // 自己发起的答疑
                setNavigationButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        openSummaryEditor();
                    }
                }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.research_summary_button);
            } else {
                // 其它人提的答疑
                setNavigationButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        openAddEditor();
                    }
                }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.research_add_button);
            }
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTalk() {
    }

    private class CommentListener implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new CommentItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new CommentViewHolder();
        }

        @Override
        public void onLoadStart(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask event) {
            // Every comment page request carries all url_param entries.
            if (null != urlParams) {
                event.params.putAll((HashMap) urlParams.value);
            }
        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
            // Replies are offered only while the item has no result.
            if (!hasResult) {
                // Turns the list position into an adapter index; with one header, a tap on the
                // header gives -1 and is ignored.
                position -= listView.getListView().getHeaderViewsCount();
                if (position >= 0) {
                    CommentItem item = (CommentItem) (adapter.getItem(position));
                    if (item != null) {
                        JsonNode data = item.getData();
                        // A reply needs the comment's id and the name under its user node.
                        onReply(data.getInt("id"), data.getNode("user").getString("name"));
                    }
                }
            }
        }

        private class CommentItem extends ListItem<JsonNode> {
            private CommentItem(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {
            }
        }

        private class CommentViewHolder extends ItemViewHolder<CommentItem> {
            CommentItemView commentView;

            @Override
            public View createView(LayoutInflater inflater, CommentItem data) {
                commentView = CommentItemViewBuilder.create(getBaseActivity());
                return commentView;
            }

            @Override
            public void bindView() {
                JsonNode commentData = item.getData();
                if (null != commentData) {
                    // Once a result exists, null takes the fragment's place as the last listener;
                    // otherwise the fragment is passed.
                    if (hasResult) {
                        commentView.bind(commentData, ResearchDetailFragment.this, ResearchDetailFragment.this, null);
                    } else {
                        commentView.bind(commentData, ResearchDetailFragment.this, ResearchDetailFragment.this, ResearchDetailFragment.this);
                    }
                }
            }
        }
    }

    /**
     * 0 means a top-level comment; onReply sets it, and a successful send resets it to 0.
     */
    private int replyToId;

    @Override
    public void onReply(int replyToId, String replyToName) {
        this.replyToId = replyToId;
        inputBox.showTextInput();
        // The hint shows the name of the user being answered.
        inputBox.setHint(getString(R.string.global_comment_hint_format, replyToName));
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag tag) {
        ImagePreviewFragment.launchFromFileList(getBaseActivity(), tag.getImages(), tag.getIndex());
    }

    @Override
    public void onDataLoaded(DataTask event) {
        // Events are shared across data types and ids, so only this item's detail is handled.
        if (event.dataType.equals("ResearchDetailData") && event.dataId == researchId) {
            updateDetail();
        }
    }

    @Override
    public void onDataError(DataTask event, Throwable err) {
        if (event.dataType.equals("ResearchDetailData") && event.dataId == researchId) {
            // err is cast to ApiException unchecked, so any other error type on this event
            // would throw here. Code 100315 hides the whole page and shows a "not exist" dialog.
            if (((ApiException) err).getCode() == 100315) {
                // 未能找到该答疑对象
                listView.setVisibility(View.INVISIBLE);
                headerView.setVisibility(View.INVISIBLE);
                inputBox.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.global_info_not_exist)
                        .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // For any other error code the page is still laid out from whatever detail
                // ResearchDetailData returns.
                updateDetail();
            }
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        // 有上传结果时，刷新列表
        if (null != result && result.code == 600) {
            // 600 is the code the answer editor pops with after a successful submit.
            loadData();
        }
    }

    void openSummaryEditor() {
        // Passes the current detail as the editor's input; 101 selects summary mode.
        pushFragment(AnswerCreateInjectFragment.class, detailData, 101);
    }

    void openAddEditor() {
        // 102 selects add mode, which posts to the comments endpoint.
        pushFragment(AnswerCreateInjectFragment.class, detailData, 102);
    }

    @Override
    public void onFileClick(JsonNode file) {
        FileOpener.openFile(getBaseActivity(), file.getInt("open_type"), file);
    }

    @Override
    public void onSend(final String content) {
        // Empty text is ignored silently, with no request and no dialog.
        if (content.length() > 0) {
            showProgressDialog(R.string.global_send_progress);
            (new RequestTask(new RequestBuilder() {
                @Override
                public void prepareRequest(DataRequest request) {
                    request.url = "/research/comments/create/";
                    request.method = HttpMethod.Post;
                    // The target is the comment chosen through onReply, or 0; url_param entries
                    // added next override same-named keys.
                    request.params.put("reply_to", String.valueOf(replyToId));
                    request.params.put("content", content);
                    if (null != urlParams) {
                        request.params.putAll((HashMap) urlParams.value);
                    }
                }
            }, new RequestCallback() {
                @Override
                public void onResult(Boolean success, JsonNode decodedData) {
                    if (success) {
                        ResearchDetailFragment.this.showToast(R.string.global_send_succeed);
                        inputBox.clearInput();
                        // Clearing the target makes the next message a top-level comment again.
                        replyToId = 0;
                        loadData();
                    } else {
                        ResearchDetailFragment.this.showToast(R.string.global_send_failed);
                    }
                    dismissProgressDialog();
                }
            })).execute();
        }
    }

    @Override
    public void onVoiceDuration(int duration) {
    }

    @Override
    public void onPause() {
        // Stops any comment load in progress before the page pauses.
        adapter.stopLoading();
        super.onPause();
    }

}
