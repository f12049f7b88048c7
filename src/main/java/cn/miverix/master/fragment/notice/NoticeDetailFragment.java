/*
 * Shows one notice with its reply thread. A header bound from NoticeDetailData sits above a
 * pull-to-refresh list, the "NoticeReplyData" adapter fills that list, and an input box sends new
 * comments. bindViews reads id and url_param from dataIn and builds the list, then after a 200 ms
 * delay addHeader adds the header and calls reloadNotice, which reloads both the detail and the
 * replies. Detail results come back through onDataLoaded and onDataError, which bind the header
 * and the read status. Users below role level two are asked on exit to confirm reading unless the
 * loaded detail says confirmed.
 */
package cn.miverix.master.fragment.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.NoticeDetailData;
import cn.miverix.master.event.UserProfile;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.ui.notice.NoticeCommentItem;
import cn.miverix.master.ui.notice.NoticeCommentItemImpl;
import cn.miverix.master.ui.notice.NoticeDetailHeader;
import cn.miverix.master.ui.notice.NoticeDetailHeaderImpl;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestCallback;
import com.overtake.util.Logger;

import java.util.HashMap;

public class NoticeDetailFragment extends BaseFragment
        implements NoticeCommentItem.ReplyListener,
        AttachmentListView.FileClickListener,AttachmentListView.ImageClickListener,
        InputBoxFull.InputListener {
    /**
     * Id of the shown notice, taken from the "id" key of dataIn. Detail events carrying any other
     * dataId are ignored.
     */
    private int noticeId;
    /**
     * The "url_param" child of dataIn. When it is present, its map is merged into every reply-list
     * request, comment post and read confirmation.
     */
    private JsonNode urlParams;
    /**
     * Assigned from R.id.inputBoxFull in NoticeDetailViewFragment.onViewChanged and null until
     * then.
     */
    InputBoxFull inputBox;

    private DataListAdapter adapter;
    private ReplyListHandler replyListener;
    private RefreshListView listView;
    /**
     * Id of the reply being answered, posted as reply_to, where 0 means a top-level comment.
     * onReply sets it; a touch on the list and a successful send reset it to 0.
     */
    private int replyTo;
    /**
     * Filled from the detail's "confirmed" flag for users below role level two, and set true after
     * submitConfirm succeeds. When it is true, confirmExit leaves without asking.
     */
    private boolean confirmed;
    /**
     * Created in addHeader, so it is null until the delayed addHeader runs.
     */
    NoticeDetailHeader header;

    /**
     * Serves the reply list: it creates items and view holders for the adapter, adds the url
     * params to each load request, and turns a row tap into a reply.
     */
    private class ReplyListHandler implements
            AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public ListItem<JsonNode> createItem(int i, JsonNode jsonNode) {
            return new ReplyItem(i, jsonNode);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ReplyItemView();
        }

        @Override
        public void onLoadStart(DataLoader loadState) {

        }

        @Override
        public void onPrepareRequest(DataLoader loadState, DataTask event) {
            if (urlParams != null) {
                // urlParams.value is cast to HashMap, so the node must wrap a map for this merge
                // to work.
                event.params.putAll((HashMap) urlParams.value);
            }
        }

        @Override
        public void onLoadFinish() {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The ListView counts header views among its positions, so the header count is
            // subtracted. With one header, tapping position 1 gives reply index 0, and tapping the
            // header gives -1, which is skipped.
            int index = i - listView.getListView().getHeaderViewsCount();
            if (index >= 0) {
                ReplyItem item = (ReplyItem) adapter.getItem(index);
                if (item != null) {
                    JsonNode node = item.getData();
                    // Targets the tapped reply by its id and uses its author's name for the input
                    // hint.
                    onReply(node.getInt("id"), node.getChild("user").getString("name"));
                }
            }
        }

        private class ReplyItem extends ListItem<JsonNode> {

            private ReplyItem(int position, JsonNode node) {
                super(position, node);
            }

            @Override
            public void prepare() {

            }
        }

        private class ReplyItemView extends ItemViewHolder<ReplyItem> {
            NoticeCommentItem view;

            @Override
            public View createView(LayoutInflater layoutInflater, ReplyItem replyItem) {
                view = NoticeCommentItemImpl.create(getBaseActivity());
                return view;
            }

            @Override
            public void bindView() {
                JsonNode node = ((ReplyItem) item).getData();

                // A null node leaves the row view unbound but still sets the bottom line below.
                if (node != null)
                    view.bind(node, NoticeDetailFragment.this);

                // Only the last row draws the bottom line, so with 5 replies only position 4 gets
                // it. The else branch clears it on a row view that was bound earlier as the last
                // row.
                if (((ReplyItem) item).position == adapter.getCount() - 1) {
                    view.setBottomLine(true);
                } else {
                    view.setBottomLine(false);
                }
            }
        }
    }

    /**
     * The dataIn node, kept so updateReadStatus can read its "type".
     */
    private JsonNode args;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_detail;
    }

    @Override
    protected void bindViews(ViewGroup contentView) {
        setTitleResource(R.string.notice_detail_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        // dataIn must be a JsonNode carrying "id". The later null checks on urlParams allow
        // url_param to be absent.
        args = (JsonNode) dataIn;
        noticeId = args.getInt("id");
        urlParams = args.getChild("url_param");
        replyListener = new ReplyListHandler();
        listView = new RefreshListView(getAppContext());
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.getListView().setOnItemClickListener(replyListener);
        listView.initialize();
        listView.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list drops the pending reply target, so the next send is a
                // top-level comment. A tap on a row then reaches onItemClick, which sets a new
                // target. Returning false leaves scrolling and clicks to the list.
                replyTo = 0;
                inputBox.resetIfIdle();
                return false;
            }
        });
        // The adapter is keyed by "NoticeReplyData" and the notice id, and replyListener supplies
        // its items, holders and request params.
        adapter = new DataListAdapter(listView, "NoticeReplyData", noticeId, replyListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) contentView.findViewById(R.id.listContainer)).addView(listView, params);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads the notice detail and the reply list together.
                reloadNotice();
            }
        });
        // Needs inputBox already assigned. Registers this fragment as the input box listener; the
        // numbers are passed as given.
        inputBox.setup(4, 0, this);
        // Paired with the unregister in onLeave, and repeated in onBack after a return.
        DataManager.getInstance().register(this, "NoticeDetailData");

        // The first load is deferred along with the header, because reloadNotice is called only
        // from addHeader.
        ApiHelper.postDelayed2(200, new Runnable() {
            @Override
            public void run() {
                addHeader();
            }
        });
    }

    void addHeader() {
        header = NoticeDetailHeaderImpl.create(getBaseActivity());
        // Added as a non-selectable header, which is why onItemClick subtracts the header count.
        listView.getListView().addHeaderView(header, null, false);
        reloadNotice();
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent transition) {
        super.onBack(transition);
        // Re-registers for detail events, since onLeave unregistered them.
        DataManager.getInstance().register(this, "NoticeDetailData");
    }

    @Override
    public OTFragmentActivity.FragmentIntent onLeave() {
        // Stops detail events while this fragment is left for another.
        DataManager.getInstance().unregister(this, "NoticeDetailData");
        return super.onLeave();
    }

    void reloadNotice() {
        // Starts the detail load, whose result arrives in onDataLoaded or onDataError, then
        // refreshes the reply list.
        NoticeDetailData.reload(noticeId, urlParams);
        adapter.refresh();
    }

    void confirmExit() {
        // Role level two and up leave at once. Other users are asked to confirm reading if they
        // have not confirmed yet.
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            hideSoftInput();
            goBack();
        } else {
            // 尚未确认阅读时先询问是否确认
            if (!confirmed) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.notice_read_alert)
                        .setPositiveButton(R.string.global_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // On success, submitConfirm leaves on its own through
                                        // popTopFragment, so this button does not call goBack.
                                        submitConfirm();
                                        dialogInterface.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.global_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        hideSoftInput();
                                        goBack();
                                    }
                                }
                        )
                        .show();
            } else {
                hideSoftInput();
                goBack();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Whether and how to leave is decided in confirmExit.
        confirmExit();
        return false;
    }

    /**
     * 输入框初始化完成
     */
    void onInputBoxReady() {
    }

    @Override
    public void onTalk() {
    }

    @Override
    public void onReply(int replyTo, String name) {
        // Stored so the next onSend posts it as reply_to.
        this.replyTo = replyTo;
        inputBox.showTextInput();
        inputBox.setHint(getString(R.string.global_comment_hint_format, name));
    }

    @Override
    public void onFileClick(JsonNode file) {
        // The file's "open_type" value is passed with the node to FileOpener.
        FileOpener.openFile(getBaseActivity(), file.getInt("open_type"), file);
    }

    @Override
    public void onDataLoaded(DataTask event) {
        if (event.dataType.equals("NoticeDetailData")) {
            // Only events for this notice id are handled.
            if (event.dataId == noticeId) {
                JsonNode data = NoticeDetailData.getNoticeDetail(noticeId);
                // An empty node means no detail is cached, so nothing is bound.
                if (data.size() != 0) {
                    header.bind(data.getChild("data"), this, this);
                    updateReadStatus(data);
                }
            }
        }
    }

    /**
     * 更新阅读状态
     */
    private void updateReadStatus(JsonNode data) {
        // Role level two and up may see read status. Other users only record their confirmed flag,
        // which confirmExit checks.
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            // For types other than 3 and 6, read status is always bound. For type 6 it is bound
            // only when the notice's user_id equals the current user's, and for type 3 it is never
            // bound.
            if (args.getInt("type") != 3
                    && args.getInt("type") != 6){
                header.bindReadStatus(data, this, args.getInt("type"));
                Logger.log(NoticeDetailFragment.this, data.toString());
                Logger.log("test",args.toString());
            } else if (args.getInt("type") == 6){
                // 仅当通知的发布者是当前用户时显示阅读状态
                if (data.getChild("data").getChild("user").getInt("user_id")==SessionManager.getInstance().getUser().userDetail.getInt("user_id")){
                    header.bindReadStatus(data, this, args.getInt("type"));
                }
            }
        } else {
            // The only place confirmed is taken from loaded data.
            confirmed = data.getChild("data").getBoolean("confirmed");
        }
    }

    @Override
    public void onDataError(DataTask event, Throwable throwable) {
        if (event.dataType.equals("NoticeDetailData")) {
            if (event.dataId == noticeId) {
                JsonNode data = NoticeDetailData.getNoticeDetail(noticeId);
                int error_code = ((ApiException) throwable).getCode();
                if (error_code == 100315){//公告内容不存在
                    // Hides the list, header and input box and shows an alert. The fragment stays
                    // open until the user leaves.
                    listView.setVisibility(View.INVISIBLE);
                    header.setVisibility(View.INVISIBLE);
                    inputBox.setVisibility(View.INVISIBLE);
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
                    // For any other error code, the cached detail is still bound if one exists.
                    header.bind(data.getChild("data"), this, this);
                    updateReadStatus(data);
                }

            }
        }
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag tag) {
        ImagePreviewFragment.launchFromFileList(getBaseActivity(),tag.getImages(),tag.getIndex());
    }

    @Override
    public void onSend(final String content) {
        // Empty content sends nothing and shows no progress dialog.
        if (content.length() > 0) {
            showProgressDialog(R.string.global_send_progress);
            new RequestTask(new RequestBuilder() {
                @Override
                public void prepareRequest(DataRequest request) {
                    request.path = "/notice/comments/create/";
                    request.method = HttpMethod.Post;
                    // replyTo 0 posts a top-level comment.
                    request.params.put("reply_to", String.valueOf(replyTo));
                    request.params.put("content", content);
                    if (urlParams != null) {
                        request.params.putAll((HashMap) urlParams.value);
                    }
                }
            }, new RequestCallback() {
                @Override
                public void onResult(Boolean success, JsonNode result) {
                    if (success) {
                        showToast(R.string.global_send_succeed);
                        inputBox.clearInput();
                        // Clears the reply target so the next send is top-level, then reloads so
                        // the new comment shows.
                        replyTo = 0;
                        reloadNotice();
                    } else {
                        showToast(R.string.global_send_failed);
                    }
                    // The progress dialog is dismissed on both success and failure.
                    dismissProgressDialog();
                }
            }).execute();
        }
    }

    void submitConfirm() {
        showProgressDialog(R.string.global_submit_progress);
        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/notice/read/confirm/";
                if (urlParams != null) {
                    request.params.putAll((HashMap) urlParams.value);
                }
                // A POST carrying only the url params, with no other fields.
                request.method = HttpMethod.Post;
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode result) {
                if (success) {
                    showToast(R.string.global_submit_succeed);
                    // Set before leaving, so confirmExit on this instance would skip the dialog.
                    confirmed = true;
                    hideSoftInput();
                    // Posts a UserProfile event on the bus after a successful confirmation.
                    BusHolder.bus.post(new UserProfile());
                    // Leaves through popTopFragment instead of goBack; the intent arguments are
                    // passed as given.
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(
                            null, null, 0, null, 600, false));
                } else {
                    showToast(R.string.global_submit_failed);
                }
                dismissProgressDialog();
            }
        }).execute();
    }

    @Override
    public void onVoiceDuration(int duration) {
        Logger.log(this, "plugin trigger:" + duration);
    }

    @Override
    public void onDestroy() {
        hideSoftInput();
        // Releases the reply adapter built in bindViews.
        adapter.release();
        if (getBaseActivity() != null) {
            // Resets the window's soft input mode to adjust-pan, but only while the fragment still
            // has its activity.
            getBaseActivity().getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_ADJUST_PAN);
        }
        super.onDestroy();
    }
}
