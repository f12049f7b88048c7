/*
 * Lets the user write a homework answer with up to four photos and posts it to the server as a
 * multipart request. initViews reads dataIn, sets the navigation buttons and adds four picker
 * slots. Tapping a slot records it as currentPhotoView, so the image chosen in the option dialog
 * lands there. submitAnswer checks the text, shows a progress dialog, and either loads the chosen
 * files through ImageBatchLoader or calls onLoaded directly; onLoaded then sends the request. The
 * dialog is closed in the request callback or in onLoadFailed.
 */
package cn.miverix.master.fragment.homework;

import static com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft;
import static com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.widget.ImagePickerView2;
import cn.miverix.master.widget.InflatingImagePickerView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 作业答案编辑
 */
public class AnswerCreateFragment extends BaseFragment implements ImageBatchLoader.LoadCallback,ImagePickerView2.OnPictureClickListener,ImagesChosenCallback {

    EditText contentEdit;

    LinearLayout photoContainer;

    /**
     * urlParams is the url_param child of the incoming JsonNode, and its entries are merged into
     * the request parameters.
     */
    JsonNode arguments,urlParams;

    public static  int requestCode=100;

    ImagePickerView2 []photoViews;
    ImagePickerView2 currentPhotoView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_create;
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        // Sends the hardware back key through the same confirmation as the navigation back button.
        return false;
    }

    void initViews(){
        // dataIn must be a JsonNode here: the cast fails on any other type, and a null value fails
        // on the next line.
        arguments = (JsonNode)dataIn;

        urlParams = arguments.get("url_param");
        setTitleResource(R.string.homework_detail_add_answer);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonTypeLeft, R.string.global_button_back);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();
            }
        }, 0, NavigationBarButtonTypeRight, R.string.global_submit);

        photoViews = new ImagePickerView2[4];

        for (int i = 0; i < photoViews.length; i++) {
            ImagePickerView2 photoView = InflatingImagePickerView.create(getBaseActivity());
            // Zero width with weight 1 splits the container's width evenly across the four slots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            photoView.listener = this;
            photoViews[i] = photoView;
            photoContainer.addView(photoView, layoutParams);
        }
    }

    void confirmExit(){
        // Leaving without a prompt happens only when the answer text is empty.
        if(contentEdit.getText()!=null && contentEdit.getText().length()>0){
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
                    }).show();
        }else{
            goBack();
        }
    }


    /**
     * Called by the text watcher in AnswerTextFragment, so the submit button tracks whether any
     * text is present.
     */
    void onContentChanged(TextView hello, CharSequence text) {
        if(contentEdit.getText()!=null && contentEdit.getText().length()>0){
            setNavigationButtonEnabled(NavigationBarButtonTypeRight, true);
        }else{
            setNavigationButtonEnabled(NavigationBarButtonTypeRight, false);
        }
    }

    @Override
    public void onPictureClick(ImagePickerView2 pickerView) {
        hideSoftInput();
        currentPhotoView=pickerView;
        /**
         * 选择图片
         */
        InflatingImagePickerView.showOptionDialog(getBaseActivity(), 1, this, currentPhotoView);
    }

    private void submitAnswer() {
        String content = contentEdit.getText().toString();
        if (content == null || content.length() == 0) {
            Toast t = showToast(R.string.global_empty_content);
            t.setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        // The dialog cannot be cancelled, so it stays up until onResult or onLoadFailed dismisses
        // it.
        Dialog progressDialog = showProgressDialog(R.string.global_send_progress);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        List<String> uri = new ArrayList<String>();
        for (ImagePickerView2 pickerView : photoViews) {
            String path = pickerView.imagePath;
            if (path != null) {
                uri.add("file://" + path);
            }
        }
        if (uri.size() > 0) {
            new ImageBatchLoader().load(this, uri);
        } else {
            // With no photos, the upload goes straight to onLoaded with null streams.
            onLoaded(null);
        }
    }

    @Override
    public void onLoaded(final List<InputStream> inputStreams) {
        // The text is read again here because onLoaded may run only after image loading has
        // finished.
        final String content = contentEdit.getText().toString();
        // The timeout is set on the shared DataManager for this upload and is set back to 10000
        // once the result arrives.
        DataManager.getInstance().setTimeout(60000);

        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/class/schedule/homework/answer/create/";
                request.method = HttpMethod.Post;

                request.params.put("content", content);
                if (urlParams != null)
                    request.params.putAll((HashMap) urlParams.value);
                if (inputStreams != null)
                    for (int i = 0; i < inputStreams.size(); i++) {
                        // Files are keyed by stream order, so three streams become ufile_0,
                        // ufile_1 and ufile_2.
                        request.files.put(String.format(Locale.CHINESE, "ufile_%d", i), inputStreams.get(i));
                    }
            }
        }, new RequestCallback() {

            @Override
            public void onResult(Boolean success, JsonNode error) {
                if (success) {
                    showToast(R.string.global_submit_succeed);
                    // Result code 600 is the value that HomeworkListFragment.onBack checks before
                    // it refreshes its list.
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
                } else {
                    showToast(R.string.global_submit_failed);
                }
                DataManager.getInstance().setTimeout(10000);
                dismissProgressDialog();
            }
        }).execute();
    }

    @Override
    public void onImagesChosen(List<String> paths,int num) {
        if(paths.size()>0){
            // Only the first chosen path is kept, and num is not read.
            String path=paths.get(0);
            currentPhotoView.imagePath = path;
            currentPhotoView.loadImage("file://" + path);
        }
    }

    @Override
    public void onLoadFailed() {
        // Dialog is dismissed here as well.
        showToast(R.string.global_submit_failed);
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }
}
