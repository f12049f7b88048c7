/*
 * Shows one photo's detail header above a pull-to-refresh list of its comments, with an input box
 * for posting comments or replies and a share-to-WeChat action. bindViews reads the input node,
 * sets up navigation, list and adapter, registers for "PhotoDetailData", and defers loadHeader,
 * which adds the header and calls reloadComments. reloadComments reloads the detail through
 * PhotoDetailData and refreshes the "PhotoReplyData" list; onDataLoaded then fills the header.
 * replyTo is shared state: onReply sets it, touching the list or a successful send resets it to 0,
 * and onSend posts it as reply_to.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.WeChatShare;
import cn.miverix.master.datamodel.PhotoDetailData;
import cn.miverix.master.ui.gallery.PhotoDetailHeaderBaseView;
import cn.miverix.master.ui.gallery.PhotoDetailHeaderView_;
import cn.miverix.master.ui.notice.NoticeCommentItem;
import cn.miverix.master.ui.notice.NoticeCommentItemImpl;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;
import com.overtake.util.Logger;

import java.util.HashMap;

public class PhotoDetailFragment extends BaseFragment implements NoticeCommentItem.ReplyListener, InputBoxFull.InputListener {
    JsonNode data;
    /**
     * Image address used for the square share thumbnail.
     */
    String url;
    /**
     * Node whose title, content and url feed the share getters.
     */
    JsonNode share;
    /**
     * Optional map merged into comment page requests, the detail reload and new-comment posts;
     * null when absent.
     */
    JsonNode urlParam;
    /**
     * Assigned by InjectedPhotoDetailFragment from R.id.bar_right, and hidden when the photo no
     * longer exists.
     */
    View barRight;

    /**
     * Assigned by InjectedPhotoDetailFragment. Its unsent text is what confirmLeave checks.
     */
    InputBoxFull inputBox;

    private CommentController commentController;
    private int photoId;
    private RefreshListView commentList;
    private DataListAdapter commentAdapter;
    PhotoDetailHeaderBaseView galleryHeader;
    /**
     * Sent as reply_to with the next comment; 0 when posting a plain comment.
     */
    private int replyTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_photo_detail;
    }

    /**
     * Leaving is handed to confirmLeave, which either calls goBack itself or waits on the dialog.
     * False is returned at once either way.
     */
    @Override
    public boolean onBackPressed() {
        confirmLeave();
        return false;
    }

    /**
     * Loads a 300 square thumbnail of url with no memory caching in RGB_565, then passes it to
     * WeChatShare with the share title, content and url. If the image fails to load, only a log
     * line is written and nothing is shared.
     */
    void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(R.string.share_title);
        builder.setItems(getResources().getStringArray(R.array.share_to), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // List index 1 gives share type 1 and every other index gives 0, so with three
                // items index 2 also gives 0.
                final int shareType = which != 1 ? 0 : 1;
                com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .cacheInMemory(false).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(ImageUrls.getSquareUrl(url, 300), options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        WeChatShare.getInstance().shareToWeChat(
                                shareType, getShareTitle(),
                                getShareContent(), getShareUrl(), loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        Logger.log(this, "failReason " + failReason);
                    }
                });
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * With any unsent text the user must confirm before leaving: confirm hides the keyboard and
     * then goes back, and cancel just closes the dialog. A null or empty input goes back at once.
     */
    void confirmLeave() {
        if (inputBox.getEditViewContent() != null && inputBox.getEditViewContent().length() > 0) {
            new AlertDialog.Builder(
                    getActivity())
                    .setMessage(R.string.global_send_quit_alert)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftInput();
                            goBack();
                        }
                    }).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            goBack();
        }
    }

    /**
     * Called once the injected views are assigned; does nothing here.
     */
    void onViewsReady() {
    }

    /**
     * Runs deferred from bindViews. The header is added before the first reload, and onItemClick
     * accounts for it through getHeaderViewsCount.
     */
    void loadHeader() {
        galleryHeader = PhotoDetailHeaderView_.create(getBaseActivity());
        commentList.getListView().addHeaderView(galleryHeader);
        reloadComments();
    }

    @Override
    public void onTalk() {

    }

    /**
     * Sets the reply target and opens text input with a hint built from the name. Comment views
     * call it too, because this fragment is passed to them as their ReplyListener.
     */
    @Override
    public void onReply(int userId, String name) {
        replyTo = userId;
        inputBox.showTextInput();
        inputBox.setHint(getString(R.string.global_comment_hint_format, new Object[]{name}));

    }

    @Override
    protected void bindViews(final ViewGroup root) {
        // dataIn must be a JsonNode carrying url, share, id and optional url_param; a missing
        // id yields 0 and loads under that id.
        data = (JsonNode) dataIn;
        url = data.optString("url");
        share = data.optNode("share");
        photoId = data.getInt("id");
        urlParam = data.optNode("url_param");
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.share_button);
        setTitleResource(R.string.gallery_photo_detail_title);
        commentController = new CommentController();
        commentList = new RefreshListView(getAppContext());
        commentList.getListView().setBackgroundResource(R.color.global_color_background_page);
        commentList.setBackgroundResource(R.color.global_color_background_window);
        commentList.getListView().setOnItemClickListener(commentController);
        commentList.initialize();
        // Any touch on the list clears the reply target and lets the input box reset if idle.
        // Returning false keeps scrolling and item clicks working. A touch on a comment arrives
        // before its click, so onItemClick can set a new target right after.
        commentList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                replyTo = 0;
                inputBox.resetIfIdle();
                return false;
            }
        });
        // Comments are keyed by photoId under "PhotoReplyData"; CommentController serves as
        // factory, request hook and click handler.
        commentAdapter = new DataListAdapter(commentList, "PhotoReplyData", photoId, commentController);
        int flags = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flags, flags);
        // The layout must hold R.id.listContainer as a RelativeLayout, and the list fills it.
        RelativeLayout container = (RelativeLayout) root.findViewById(R.id.listContainer);
        container.addView(commentList, params);
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadComments();
            }
        });
        inputBox.setup(4, 0, this);
        // Registration makes onDataLoaded and onDataError receive detail results; comment pages
        // arrive through the adapter instead.
        DataManager.getInstance().register(this, "PhotoDetailData");
        ApiHelper.postDelayed2(200, new Runnable() {
            @Override
            public void run() {
                loadHeader();
            }
        });
    }

    /**
     * Only detail results for this photo fill the header, using the "data" child of the detail
     * that PhotoDetailData holds.
     */
    @Override
    public void onDataLoaded(DataTask event) {
        if (event.dataType.equals("PhotoDetailData")) {
            if (event.dataId == photoId) {
                JsonNode result = PhotoDetailData.getDetail(photoId);
                galleryHeader.setUp(result.optNode("data"));
            }
        }
    }

    /**
     * For this photo's detail only. Code 100315 hides the header, list, input and share button and
     * shows a dialog. Any other error still fills the header from whatever
     * PhotoDetailData.getDetail returns for photoId.
     */
    @Override
    public void onDataError(DataTask event, Throwable error) {
        if (event.dataType.equals("PhotoDetailData")) {
            if (event.dataId == photoId) {
                int code = ((ApiException) error).getCode();
                //数据不存在
                if (code == 100315) {
                    galleryHeader.setVisibility(View.INVISIBLE);
                    commentList.setVisibility(View.INVISIBLE);
                    inputBox.setVisibility(View.INVISIBLE);
                    barRight.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(
                            getActivity())
                            .setMessage(R.string.global_info_not_exist)
                            .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    JsonNode result = PhotoDetailData.getDetail(photoId);
                    galleryHeader.setUp(result.optNode("data"));
                }
            }
        }
    }

    /**
     * Reloads the header data and the comments together, so pull-to-refresh and a successful send
     * update both.
     */
    void reloadComments() {
        PhotoDetailData.reload(photoId, urlParam);
        commentAdapter.refresh();
    }

    /**
     * Read by the share callback once the thumbnail has loaded.
     */
    public String getShareTitle() {
        return share.optString("title");
    }

    public String getShareContent() {
        return share.optString("content");
    }

    public String getShareUrl() {
        return share.optString("url");
    }

    /**
     * Empty text sends nothing. Otherwise a POST to the comment-create path carries reply_to and
     * content, then the url_param entries, which replace those two if the keys match. On success
     * the input is cleared, replyTo returns to 0 and header and comments reload. On failure only a
     * toast is shown and the text stays. The progress dialog is dismissed in both cases.
     */
    @Override
    public void onSend(final String text) {
        if (text.length() > 0) {
            showProgressDialog(R.string.global_send_progress);
            new RequestTask(new RequestBuilder() {
                @Override
                public void prepareRequest(DataRequest request) {
                    request.path = "/album/photo/comments/create/";
                    request.method = HttpMethod.Post;
                    request.params.put("reply_to", String.valueOf(replyTo));
                    request.params.put("content", text);
                    if (urlParam != null) {
                        request.params.putAll((HashMap<String, String>) urlParam.value);
                    }
                }
            }, new RequestCallback() {

                @Override
                public void onResult(Boolean succeeded, JsonNode node) {
                    if (succeeded) {
                        showToast(R.string.global_send_succeed);
                        inputBox.clearInput();
                        replyTo = 0;
                        reloadComments();
                    } else {
                        showToast(R.string.global_send_failed);
                    }
                    dismissProgressDialog();
                }
            }).execute();
        }
    }

    @Override
    public void onVoiceDuration(int duration) {

    }

    /**
     * Hides the keyboard and stops comment loading before the window's soft input mode is set. The
     * mode change is skipped when no activity is attached.
     */
    @Override
    public void onPause() {
        hideSoftInput();
        commentAdapter.stopLoading();
        if (getBaseActivity() != null) {
            // SOFT_INPUT_ADJUST_PAN
            getBaseActivity().getWindow().setSoftInputMode(32);
        }
        super.onPause();
    }

    /**
     * Mirrors the gallery controller: it builds comment items and holders, merges url_param into
     * each page request, and turns a tap on a comment into a reply.
     */
    private class CommentController implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new CommentItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new CommentViewHolder();
        }

        @Override
        public void onLoaderCreated(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask event) {
            if (urlParam != null) {
                event.params.putAll((HashMap<String, String>) urlParam.value);
            }
        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // List positions include header views, so those are subtracted: with one header,
            // tapping position 3 gives adapter item 2, and tapping the header gives -1, which is
            // ignored. The comment's id and its user's name become the reply target and hint.
            int realPos = pos - commentList.getListView().getHeaderViewsCount();
            if (realPos >= 0) {
                CommentItem item = (CommentItem) commentAdapter.getItem(realPos);
                if (item != null) {
                    JsonNode ownerNode = item.getData();
                    onReply(ownerNode.getInt("id"), ownerNode.optNode("user").optString("name"));
                }
            }
        }

        private class CommentItem extends ListItem<JsonNode> {
            private CommentItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {
            }
        }

        private class CommentViewHolder extends ItemViewHolder<CommentItem> {
            NoticeCommentItem commentView;

            @Override
            public View createView(LayoutInflater inflater, CommentItem item) {
                commentView = NoticeCommentItemImpl.create(getBaseActivity());
                return commentView;
            }

            /**
             * A null node is not bound, so the view keeps whatever it showed before. Otherwise
             * this fragment is passed in to receive reply taps.
             */
            @Override
            public void bindView() {
                JsonNode node = item.getData();
                if (node != null) {
                    commentView.bind(node, PhotoDetailFragment.this);
                }
            }
        }

    }
}
