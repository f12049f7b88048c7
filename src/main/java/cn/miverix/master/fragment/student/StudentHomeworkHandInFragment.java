/*
 * Hand-in form for one homework item: it shows the assignment text, attachments and time, takes
 * the student's answer text and up to four photos, and posts them. setupView binds the incoming
 * node and builds the pickers; typing drives updateSubmitState, and picker taps go through
 * onPictureClick and onImagesChosen. submit checks the text and shows a blocking progress dialog.
 * It then either loads the chosen photos into streams with ImageBatchLoader or calls onLoaded
 * directly. onLoaded sends a POST to /class/schedule/homework/handin/ and, on success, pops with
 * code 600.
 */
package cn.miverix.master.fragment.student;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.fragment.gallery.ImagePreviewFragment;
import cn.miverix.master.widget.AttachmentListView;
import cn.miverix.master.widget.ImagePickerView2;
import cn.miverix.master.widget.InflatingImagePickerView;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;
import com.overtake.text.HtmlTextLoader;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StudentHomeworkHandInFragment extends BaseFragment implements ImageBatchLoader.LoadCallback,
        AttachmentListView.FileClickListener, AttachmentListView.ImageClickListener,
        ImagePickerView2.OnPictureClickListener, ImagesChosenCallback {

    EditText contentEdit;
    AttachmentListView attachmentList;
    LinearLayout photoContainer;
    TextView contentText;
    TextView timeText;
    JsonNode node;
    JsonNode urlParams;

    /**
     * Four fixed slots; any slot whose imagePath is null is skipped at submit time.
     */
    ImagePickerView2[] pickers;
    /**
     * The picker tapped last; onImagesChosen writes the chosen image into it.
     */
    ImagePickerView2 pendingPicker;

    void setupView() {
        node = (JsonNode) dataIn;
        urlParams = node.getNode("url_param");
        setTitleResource(R.string.homework_student_hand_in_title);
        setupLeftBackButton();

        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

        // Each slot gets width 0 and weight 1, so the four pickers share the container width
        // equally.
        pickers = new ImagePickerView2[4];
        for (int i = 0; i < pickers.length; i++) {
            ImagePickerView2 item = InflatingImagePickerView.create(getBaseActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            item.listener = this;
            pickers[i] = item;
            photoContainer.addView(item, params);
        }
        bindHomework(node);
        // Sets the first enabled state of the submit button from the current text.
        updateSubmitState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_hand_in_create;
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return false;
    }

    void confirmExit() {
        // With nothing typed, the screen closes at once; otherwise the user must confirm before
        // the typed text is discarded.
        if (contentText.getText() == null || contentEdit.getText().length() <= 0) {
            goBack();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.global_send_quit_alert)
                .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goBack();
                    }
                })
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    void onInputChanged(TextView view, CharSequence text) {
        updateSubmitState();
    }

    @Override
    public void onImageClick(AttachmentListView.ImageTag tag) {
        ImagePreviewFragment.launchFromFileList(getBaseActivity(), tag.getImages(), tag.getIndex());
    }

    private void submit() {
        String text = contentEdit.getText().toString();
        // An empty answer only shows a centered toast; nothing is sent and no dialog is opened.
        if (text == null || text.length() == 0) {
            showToast(R.string.global_empty_content).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        Dialog progressDialog = showProgressDialog(R.string.global_send_progress);
        // Back and outside touches cannot dismiss the dialog, so it stays open until onResult or
        // onLoadFailed dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        List<String> urls = new ArrayList<>();
        for (ImagePickerView2 item : pickers) {
            String imagePath = item.imagePath;
            if (imagePath != null) {
                urls.add("file://" + imagePath);
            }
        }
        if (urls.size() > 0) {
            ImageBatchLoader loader = new ImageBatchLoader();
            loader.load(this, urls);
        } else {
            // With no photos, the request is built straight away with null streams, so no files
            // are attached.
            onLoaded(null);
        }
    }

    @Override
    public void onLoadFailed() {
        showToast(R.string.global_submit_failed);
        dismissProgressDialog();
    }

    @Override
    public void onLoaded(final List<InputStream> streams) {
        final String content = contentEdit.getText().toString();
        // Timeout is raised to 60 seconds for the upload and set back to 10 seconds in the
        // callback; this setting is global on the shared DataManager, so other requests started
        // meanwhile get it too.
        DataManager.getInstance().setTimeout(60000);
        RequestTask task = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/class/schedule/homework/handin/";
                request.method = HttpMethod.Post;
                request.params.put("content", content);
                if (urlParams != null) {
                    // urlParams.value is cast to a HashMap, and all its entries are added as form
                    // parameters next to content.
                    request.params.putAll((HashMap) urlParams.value);
                }
                if (streams != null) {
                    for (int i = 0; i < streams.size(); i++) {
                        // Keys are ufile_0, ufile_1 and so on in stream order; the Locale only
                        // fixes how the index is formatted.
                        request.files.put(String.format(Locale.CHINESE, "ufile_%d", i), streams.get(i));
                    }
                }
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean status, JsonNode result) {
                if (status) {
                    showToast(R.string.global_submit_succeed);
                    // Code 600 tells the screen below that the hand-in succeeded.
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else {
                    showToast(R.string.global_submit_failed);
                }
                // Runs for both outcomes, so the timeout is restored and the progress dialog is
                // closed whether or not the post succeeded.
                DataManager.getInstance().setTimeout(10000);
                dismissProgressDialog();
            }
        });
        task.execute();
    }

    @Override
    public void onFileClick(JsonNode attachment) {
        FileOpener.openFile(getBaseActivity(), attachment.getInt("open_type"), attachment);
    }

    public void bindHomework(JsonNode item) {
        // content is rendered as HTML into contentText, and attachments and ctime fill the list
        // and the time label.
        HtmlTextLoader.load(item.getString("content")).into(contentText);
        attachmentList.bind(item.getNode("attachments"), true, this, this);
        timeText.setText(item.getString("ctime"));
    }

    void updateSubmitState() {
        // The submit button is enabled only while the answer text has at least one character.
        if (contentEdit.getText() == null || contentEdit.getText().length() <= 0) {
            setNavigationButtonEnabled(NavigationBarButtonType.NavigationBarButtonTypeRight, false);
        } else {
            setNavigationButtonEnabled(NavigationBarButtonType.NavigationBarButtonTypeRight, true);
        }
    }

    @Override
    public void onPictureClick(ImagePickerView2 view) {
        // The keyboard is hidden before the picker dialog opens, and the tapped slot is remembered
        // for onImagesChosen.
        hideSoftInput();
        pendingPicker = view;
        InflatingImagePickerView.showOptionDialog(getBaseActivity(), 1, this, pendingPicker);
    }

    @Override
    public void onImagesChosen(List<String> images, int cropStyle) {
        // Only the first chosen image is used; an empty list leaves the slot unchanged.
        if (images.size() > 0) {
            String url = images.get(0);
            pendingPicker.imagePath = url;
            pendingPicker.loadImage("file://" + url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden again when the fragment is destroyed.
        hideSoftInput();
    }
}
