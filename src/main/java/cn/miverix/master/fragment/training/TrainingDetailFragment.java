/*
 * Shows one training's detail above a pull-to-refresh list of its comments, with an input box
 * below for posting comments or replies. initViews reads the training id and optional url_param
 * node from the incoming data, builds the list with the detail view as its header, registers for
 * detail events and schedules the first reload. Each reload asks TrainingDetailData to reload the
 * detail and refreshes the comment loader. Detail results come back through onDataLoaded or
 * onDataError, which bind the header. Tapping a comment sets the reply target, and onSend posts
 * the text with that target, then reloads on success.
 */
package cn.miverix.master.fragment.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.datamodel.TrainingDetailData;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.ui.notice.NoticeCommentItem;
import cn.miverix.master.ui.training.CommentItemView;
import cn.miverix.master.ui.training.TrainingCommentItemView;
import cn.miverix.master.ui.training.TrainingDetailBaseView;
import cn.miverix.master.ui.training.TrainingDetailHeaderView;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.ApiException;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;

import java.util.HashMap;

public class TrainingDetailFragment extends BaseFragment implements
		NoticeCommentItem.ReplyListener, AttachmentListView.FileClickListener,
		AttachmentListView.ImageClickListener, InputBoxFull.InputListener {

	/**
	 * Id of the comment the next send replies to: it starts at 0, is set by onReply and goes back
	 * to 0 after a successful send.
	 */
	private int replyToId;
	int trainingId;
	JsonNode arguments;
	/**
	 * Optional extra parameters from url_param; when present they go to the detail reload and are
	 * merged into both the comment list requests and the comment create request.
	 */
	JsonNode urlParams;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_input;
	}

	TrainingDetailBaseView header;

	RelativeLayout rightBar;

	InputBoxFull inputBox;

	/**
	 * rightBar and inputBox must already be assigned, because inputBox is used below and in the
	 * refresh callback; the injecting subclass assigns them just before calling this.
	 */
	void initViews() {
		arguments = (JsonNode) dataIn;
		trainingId = arguments.getInt("id");
		urlParams = arguments.optNode("url_param");
		setTitleResource(R.string.training_detail_title);
		setupLeftBackButton();
		commentListener = new CommentListener();
		commentList = new RefreshListView(getAppContext());
		commentList.getListView().setBackgroundResource(
				R.color.global_color_background_page);
		commentList.setBackgroundResource(R.color.global_color_background_window);

		commentList.getListView().setOnItemClickListener(commentListener);
		commentList.initialize();
		header = TrainingDetailHeaderView.create(getBaseActivity());
		// Passing false keeps the header from being selectable, and the header shifts comment
		// positions by the header count, which onItemClick undoes.
		commentList.getListView().addHeaderView(header, null, false);
		commentLoader = new DataListAdapter(commentList, "TrainingCommentData", trainingId,
				commentListener);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Stretches the list between the title bar and the input box so it overlaps neither.
		params.addRule(RelativeLayout.BELOW, R.id.common_title);
		params.addRule(RelativeLayout.ABOVE, R.id.inputBoxFull);

		rootView.addView(commentList, params);

		commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				inputBox.resetIfIdle();
				reloadData();
			}

		});

		inputBox.setup(4, 0, this);

		// Registers for detail events of every training; onDataLoaded and onDataError filter by
		// trainingId.
		DataManager.getInstance().addListener(this, "TrainingDetailData");

		ApiHelper.postDelayed2(200, new Runnable() {

			@Override
			public void run() {
				refreshDelayed();
			}
		});

	}

	void refreshDelayed() {
		reloadData();
	}

	void reloadData() {
		// The detail result is not returned here; it arrives through the DataManager listener as
		// onDataLoaded or onDataError, while the comment list refreshes on its own.
		TrainingDetailData.reload(trainingId, urlParams);
		commentLoader.refresh();
	}

	void bindDetail() {
		// Reads whatever detail TrainingDetailData holds for trainingId and hands it to the
		// header, with this fragment passed as both listener arguments.
		JsonNode mNotice = TrainingDetailData.getDetail(trainingId);
		header.bind(mNotice, this, this);
	}

	private DataListAdapter commentLoader;
	private CommentListener commentListener;
	private RefreshListView commentList;

	@Override
	public void onTalk() {
	}

	@Override
	public void onReply(int commentId, String userName) {
		// Only records the target and opens text input with a hint naming the user; nothing is
		// sent until onSend.
		replyToId = commentId;
		inputBox.showTextInput();
		inputBox.setHint(getString(R.string.global_comment_hint_format,
				userName));
	}

	@Override
	public void onImageClick(AttachmentListView.ImageTag tag) {
		ImagePreviewFragment.launchFromFileList(getBaseActivity(),
				tag.getImages(), tag.getIndex());
	}

	private class CommentListener implements
			AdapterView.OnItemClickListener,
			DataListAdapter.Listener,
			ItemFactory<JsonNode> {

		@Override
		public ListItem<JsonNode> createItem(int position,
				JsonNode data) {
			return new CommentItem(position, data);
		}

		private class CommentItem extends ListItem<JsonNode> {

			private CommentItem(int index, JsonNode data) {
				super(index, data);

			}

			@Override
			public void prepare() {

			}

		}

		private class CommentViewHolder extends
				ItemViewHolder<CommentItem> {
			CommentItemView itemView;

			@Override
			public View createView(LayoutInflater mInflater,
					CommentItem item) {
				itemView = TrainingCommentItemView.create(getBaseActivity());
				return itemView;
			}

			@Override
			public void bindView() {
				// Null data leaves the view unbound but still sets its bottom line. Example: with
				// 5 comments, only position 4 matches getCount() - 1.
				JsonNode notice = ((CommentItem) item).getData();
				if (notice != null) {
					itemView.bind(notice, TrainingDetailFragment.this,
							TrainingDetailFragment.this,
							TrainingDetailFragment.this);

				}
				// only the last comment draws the bottom line
				if (((CommentItem) item).position == commentLoader.getCount() - 1)
					itemView.setBottomLine(true);
				else
					itemView.setBottomLine(false);
			}

		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new CommentViewHolder();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// list positions include the detail header
			position -= commentList.getListView().getHeaderViewsCount();
			// Example: with one header, a tap at list position 3 becomes comment index 2, and a
			// tap on the header gives a negative index, which is ignored.
			if (position >= 0) {
				CommentItem i = (CommentItem) commentLoader
						.getItem(position);
				if (i != null) {
					JsonNode d = i.getData();

					// Tapping a comment starts a reply to it, using its id as the target and its
					// user's name for the hint.
					onReply(d.getInt("id"), d.optNode("user").optString("name"));
				}

			}
		}

		@Override
		public void onLoadStart(DataLoader data) {

		}

		@Override
		public void onLoadFinish() {

		}

		@Override
		public void onPrepareRequest(DataLoader message,
				DataTask event) {
			// Runs before each comment list request and adds the url_param entries to that
			// request's parameters; without url_param the request is left as is.
			if (urlParams != null)
				event.params.putAll((HashMap) urlParams.value);

		}

	}

	@Override
	public void onDataLoaded(DataTask event) {
		if (event.dataType.equals("TrainingDetailData")) {

			if (event.dataId == trainingId) {

				bindDetail();

			}

		}
	}

	@Override
	public void onDataError(DataTask event, Throwable t) {
		if (event.dataType.equals("TrainingDetailData")) {
			if (event.dataId == trainingId) {
				// 100315: the training no longer exists
				if (((ApiException) t).getCode() == 100315) {
					// Hides the list, header and input box and shows a not-exist dialog, whose
					// button only dismisses it and leaves those views hidden.
					commentList.setVisibility(View.INVISIBLE);
					header.setVisibility(View.INVISIBLE);
					inputBox.setVisibility(View.INVISIBLE);
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.global_info_not_exist)
							.setPositiveButton(R.string.global_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

				} else {
					// Any other error code still binds the header from whatever detail
					// TrainingDetailData holds for this id.
					bindDetail();
				}
			}
		}
	}

	@Override
	public void onBack(OTFragmentActivity.FragmentIntent msg) {
		// Only a returning intent with code 600 triggers a reload; null or any other code leaves
		// the screen as is.
		if (msg != null && msg.code == 600) {
			reloadData();
		}
	}

	@Override
	public void onFileClick(JsonNode file) {
		FileOpener.openFile(getBaseActivity(), file.getInt("open_type"), file);
	}

	@Override
	public void onSend(final String content) {
		// Empty text is ignored, so no request is made and no dialog is shown.
		if (content.length() > 0) {
			showProgressDialog(R.string.global_send_progress);
			new RequestTask(new RequestBuilder() {

				@Override
				public void prepareRequest(DataRequest request) {
					request.url = "/training/comments/create/";
					request.method = HttpMethod.Post;
					// reply_to carries replyToId as a decimal string, so a send made without a
					// prior reply sends 0.
					request.params.put("reply_to", String.valueOf(replyToId));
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
						// Clearing the target keeps the next comment from going out as a reply to
						// the same comment; on failure the target stays set.
						replyToId = 0;
						reloadData();
					} else {
						showToast(R.string.global_send_failed);
					}
					dismissProgressDialog();
				}

			}).execute();
		}

	}

	@Override
	public void onVoiceDuration(int seconds) {
	}

	@Override
	public void onDestroy() {
		hideSoftInput();
		// commentLoader is assigned only in initViews, which is where it was created.
		commentLoader.release();
		super.onDestroy();
	}
}
