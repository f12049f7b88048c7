/*
 * Screen for writing a notice: a title, a content body, a target class and four photo slots. A
 * subclass binds the fields, then calls initNavigationBar and initPickers. submit validates the
 * input, shows a progress dialog that cannot be cancelled and collects the chosen photo paths.
 * ImageBatchLoader turns those paths into streams and reports to onLoaded or onLoadFailed; with no
 * photos, onLoaded is called directly. onLoaded posts everything to /notice/create/ with a
 * 60-second timeout, then restores a 10-second timeout when the result arrives. currentPicker
 * links a slot tap to the image chosen for it.
 */
package cn.miverix.master.fragment.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.widget.ClassPicker;
import cn.miverix.master.widget.ImagePickerView2;
import cn.miverix.master.widget.InflatingImagePickerView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.request.RequestTask;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeCreateFragment extends BaseFragment implements ImageBatchLoader.LoadCallback, ImagePickerView2.OnPictureClickListener, ImagesChosenCallback {

	/**
	 * Package-private so the subclass's view binding can assign them; they are null until it does.
	 */
	EditText titleEdit;
	EditText contentEdit;
	ClassPicker classPicker;
	LinearLayout photoContainer;

	/**
	 * Filled by initPickers, which must run before submit, because submit walks every slot.
	 */
	ImagePickerView2[] pickers;
	/**
	 * Slot tapped most recently; onImagesChosen writes into it, so a picture can only arrive after
	 * a tap has set it.
	 */
	private ImagePickerView2 currentPicker;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_notice_create;
	}

	@Override
	public boolean onBackPressed() {
		confirmExit();
		// The dialog or goBack decides whether to leave, so the key press itself is
		// reported as not handled here.
		return false;
	}

	/**
	 * Requires classPicker to be bound already, because its text and colour are set at the end.
	 */
	void initNavigationBar() {
		setTitleResource(R.string.notice_create_title);
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		}, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

		// The right button has no icon, only a label; updateSendButton switches its enabled state.
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		}, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);
		classPicker.setSendToText(R.string.notice_create_send_to);
		classPicker.getClassName().setTextColor(getResources().getColor(R.color.global_color_blue));
	}

	void confirmExit() {
		// Only the title decides whether to ask: with an empty title and filled content, the
		// screen closes without a prompt.
		if (titleEdit.getText() != null && titleEdit.getText().length() > 0) {
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.global_send_quit_alert)
					.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
			goBack();
		}
	}

	void initPickers() {
		// Each slot gets width 0 and weight 1, so the four share the row equally; -1 is
		// MATCH_PARENT height.
		pickers = new ImagePickerView2[4];
		for (int i = 0; i < pickers.length; i++) {
			ImagePickerView2 picker = InflatingImagePickerView.create(getBaseActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
			params.weight = 1;
			picker.listener = this;
			pickers[i] = picker;
			photoContainer.addView(picker, params);
		}
		classPicker.selectFirst();
		// Called with nulls because the arguments are ignored; with both fields empty, this starts
		// the submit button disabled.
		updateSendButton((TextView)null, null);
	}

	void openClassPicker() {
		hideSoftInput();
		classPicker.showPicker();
	}

	void updateSendButton(TextView textView, CharSequence text) {
		// The button is enabled only when both fields are non-empty; spaces count here, so a title
		// of " " enables it, although submit's trim check later rejects it.
		if (titleEdit.getText() != null && titleEdit.getText().length() > 0 && contentEdit.getText() != null && contentEdit.getText().length() > 0) {
			this.setNavigationButtonEnabled(NavigationBarButtonType.NavigationBarButtonTypeRight, true);
		} else {
			this.setNavigationButtonEnabled( NavigationBarButtonType.NavigationBarButtonTypeRight, false);
		}
	}

	@Override
	public void onPictureClick(ImagePickerView2 picker) {
		hideSoftInput();
		currentPicker = picker;
		// Passing this as the callback routes the chosen image back to onImagesChosen, where it
		// lands in currentPicker.
		InflatingImagePickerView.showOptionDialog(getBaseActivity(), 1, this, currentPicker);
	}

	@Override
	public void onImagesChosen(List<String> imagesPath, int requestType) {
		if (imagesPath.size() > 0) {
			String one = imagesPath.get(0);
			currentPicker.imagePath = one;
			currentPicker.loadImage("file://" + one);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftInput();
	}

	private void submit() {
		final String title = titleEdit.getText().toString();
		final String content = contentEdit.getText().toString();
		//检查
		if (title == null || title.trim().length() == 0) {
			showToast(R.string.global_empty_title).setGravity(Gravity.CENTER, 0, 0);
			return;
		}
		if (content == null || content.trim().length() == 0) {
			showToast(R.string.global_empty_content).setGravity(Gravity.CENTER, 0, 0);
			return;
		}
		// A class id of 0 is treated as no class selected.
		if (classPicker.getSelectClassId() == 0) {
			showToast(R.string.global_empty_class_id).setGravity(Gravity.CENTER, 0, 0);
			return;
		}

		// The dialog cannot be dismissed by the user; only onLoadFailed or onResult closes it.
		Dialog dialog = showProgressDialog(R.string.global_send_progress);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
        //读取图片
		List<String> images = new ArrayList<String>();
		// Empty slots are skipped, so the list is compact: with photos in slots 1 and 3 it holds
		// two entries.
		for (ImagePickerView2 pickerView2 : pickers) {
			if (pickerView2.imagePath != null)
				images.add("file://" + pickerView2.imagePath);
		}
		if (images.size() > 0) {
			new ImageBatchLoader().load(this, images);
		} else {
			onLoaded(null);
		}
	}

	@Override
	public void onLoadFailed() {
		dismissProgressDialog();
		showToast(R.string.global_send_failed);
	}

	@Override
	public void onLoaded(List<InputStream> streams) {
		// Title and content are read again at send time rather than taken over from submit.
		final String title = titleEdit.getText().toString();
		final String content = contentEdit.getText().toString();
		final int classId = classPicker.getSelectClassId();

		// The timeout is set on the shared DataManager instance and is reset only in onResult, so
		// onLoadFailed leaves it unchanged.
		DataManager.getInstance().setTimeout(60000);
		new RequestTask(
			new RequestBuilder() {
				@Override
				public void prepareRequest(DataRequest request) {
					request.path = "/notice/create/";
					request.method = HttpMethod.Post;
					request.params.put("title", title);
					request.params.put("content", content);
					request.params.put("class_id", String.valueOf(classId));
					if (streams != null) {
						for (int i = 0; i < streams.size(); i++) {
							// Names follow the compacted list order, so two photos become ufile_0
							// and ufile_1 whichever slots held them.
							String fileName = String.format(Locale.CHINESE, "ufile_%d", i);
							request.files.put(fileName, streams.get(i));
						}
					}
					Logger.log(this, "" + request.params);
				}
			},
			new RequestCallback() {
				@Override
				public void onResult(Boolean success, JsonNode response) {
					if (success) {
						showToast(R.string.global_send_succeed);
						// The 600 is passed unchanged to FragmentIntent.create.
						OTFragmentActivity.FragmentIntent navigation = OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false);
						popTopFragment(navigation);
					} else {
						// On failure the server's data.msg is shown when present; otherwise a
						// generic failure toast is shown.
						String msg = response.get("data").getString("msg");
						if (msg != null)
							showMessage(msg);
						else
							showToast(R.string.global_send_failed);
					}
					// Runs on success and on failure alike, putting back the 10-second timeout and
					// closing the progress dialog.
					DataManager.getInstance().setTimeout(10000);
					dismissProgressDialog();
				}
			}
		).execute();
	}
}
