/*
 * Lets the user write text and attach up to four images, then posts them for the research item
 * passed in as dataIn. The request code picks the mode: 101 is a summary and 102 adds content.
 * setupView must run after contentText and photoContainer are bound. It reads url_param, builds
 * the navigation buttons and creates four picker slots. submit gathers the chosen image paths and
 * loads them through ImageBatchLoader, which calls back onLoaded or onLoadFailed. onLoaded sends
 * one POST and, on success, pops back with result code 600 so the detail page reloads.
 */
package cn.miverix.master.fragment.research;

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
import cn.miverix.master.widget.ImagePickerView2;
import cn.miverix.master.widget.InflatingImagePickerView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 答疑详情页的子界面，有两种编辑状态：追加答疑内容(102)、提交答疑总结(101)。两者的区别体现在提交地址和页面提示文字上。
 *
 */
public class AnswerCreateFragment extends BaseFragment implements ImageBatchLoader.LoadCallback, ImagePickerView2.OnPictureClickListener, ImagesChosenCallback {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_create;
    }

    /*************************************************** 响应退出按钮事件 ****************************************************/
    @Override
    public boolean onBackPressed() {
        // The back key goes through the same discard check as the left navigation button.
        confirmExit();
        return false;
    }

    /**
     * The node handed in by the detail page; its url_param child is kept in urlParams and merged
     * into the POST parameters.
     */
    JsonNode detailData;
    JsonNode urlParams;

    /**
     * contentText and photoContainer must already be set because this sets the hint and adds
     * picker views, and dataIn must be a JsonNode or the cast throws.
     */
    void setupView() {
        detailData =(JsonNode)dataIn;
        urlParams=detailData.getNode("url_param");
        // 设置左右按钮
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);
        // code selects the mode: 101 is the summary and 102 adds content. Any other value
        // leaves the default title and hint.
        if(code ==101){
            setTitleResource(R.string.research_summary_title);
            contentText.setHint(R.string.research_summary_hint);
        }else if(code ==102){
            setTitleResource(R.string.research_add_title);
            contentText.setHint(R.string.research_add_hint);
        }
        // 添加按钮
        photoItems = new ImagePickerView2[4];
        // Each slot gets zero width and weight 1, so the four pickers share the container width
        // equally; the height of -1 is MATCH_PARENT.
        for (int i = 0; i < photoItems.length; i++) {
            ImagePickerView2 imagePickerView = InflatingImagePickerView.create(getBaseActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
            lp.weight = 1.0f;
            // Slot taps reach onPictureClick through this listener.
            imagePickerView.listener = this;
            photoItems[i] = imagePickerView;
            photoContainer.addView(imagePickerView, lp);
        }
        // 默认情况下发送按钮不能用
        updateSendButton((TextView) null, (CharSequence) null);
    }

    // 展示退出提示框
    void confirmExit() {
        // Confirmation is asked only when text was typed; with an empty text field the page closes
        // at once, even if images were chosen.
        if (contentText.getText() != null && contentText.getText().length() > 0) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.global_send_quit_alert)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
     * 提交答疑总结或追加内容。
     */
    void submit() {
        String content = contentText.getText().toString();
        if (content == null || content.length() == 0) {
            // 提示输入内容
            showToast(R.string.global_empty_content).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        // The user cannot close this dialog; only dismissProgressDialog closes it, in onLoaded's
        // result callback or in onLoadFailed.
        Dialog dialog = showProgressDialog(R.string.global_send_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Slots with no chosen image have a null imagePath and are skipped, so the list keeps
        // filled slots in order; for example, images in slots 0 and 2 give two entries, later sent
        // as ufile_0 and ufile_1.
        List<String> paths = new ArrayList<String>();
        for (ImagePickerView2 photoItem : photoItems) {
            String path = photoItem.imagePath;
            if (path != null) {
                paths.add("file://" + path);
            }
        }
        // With no images the upload starts at once with a null stream list, which onLoaded treats
        // as having no files.
        if (paths.size() > 0) new ImageBatchLoader().load(this, paths);
        else onLoaded((List<InputStream>) null);
    }

    /**
     * The four picker slots, created in setupView and read in submit.
     */
    ImagePickerView2[] photoItems;
    /**
     * The slot tapped last; onImagesChosen writes the picked image into it.
     */
    ImagePickerView2 selectedPhoto;
    LinearLayout photoContainer;
    EditText contentText;

    /**
     * Both parameters are ignored and the state comes from contentText alone, which is why
     * setupView can pass nulls; the right button is enabled only while text is present.
     */
    void updateSendButton(TextView tv, CharSequence text) {
        // 发送按钮
        if (contentText.getText() != null && contentText.getText().length() > 0) {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, true);
        } else {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, false);
        }
    }

    /*************************************************** 响应选择图片事件 ****************************************************/
    @Override
    public void onPictureClick(ImagePickerView2 view) {
        hideSoftInput();
        // The slot must be stored before the picker opens so that onImagesChosen knows which slot
        // to fill.
        selectedPhoto = view;
        InflatingImagePickerView.showOptionDialog(getBaseActivity(), 1, this, selectedPhoto);
    }

    /*************************************************** 选完图片后开始上传文件 ****************************************************/
    @Override
    public void onLoaded(final List<InputStream> streams) {
        // 开始上传
        final String content = contentText.getText().toString();
        // 提高连接超时时间
        DataManager.getInstance().setTimeout(60000);
        // The timeout is raised to 60000 just above, and the result callback sets it back to 10000
        // on both success and failure.
        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {
                // Mode 102 posts to the comments endpoint, and any other code, 101 included, posts
                // to the result endpoint.
                if(code==102){
                    request.url = "/research/comments/create/";
                }else{
                    request.url = "/research/result/create/";
                }
                request.method = HttpMethod.Post;
                request.params.put("content", content);
                // reply_to is fixed at 0 here. The url_param entries are added after content and
                // reply_to, so a key with the same name overrides them.
                request.params.put("reply_to", "0");
                if (null != urlParams) {
                    request.params.putAll((HashMap) urlParams.value);
                }
                if (streams != null) {
                    for (int i = 0; i < streams.size(); i++) {
                        // A fixed locale keeps the part names independent of the device locale;
                        // streams are numbered from 0 in path order.
                        request.files.put(String.format(Locale.CHINESE, "ufile_%d", i), streams.get(i));
                    }
                }
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode decodedData) {
                if (success) {
                    AnswerCreateFragment.this.showToast(R.string.global_submit_succeed);
                    // Result code 600 is the value the detail page's onBack checks before it
                    // reloads its data.
                    AnswerCreateFragment.this.popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null,
                            600, false));
                } else {
                    AnswerCreateFragment.this.showToast(R.string.global_submit_failed);
                }
                // 恢复连接超时时间
                DataManager.getInstance().setTimeout(10000);
                // The progress dialog is closed on both outcomes; on failure the page stays open
                // with its text kept.
                dismissProgressDialog();
            }
        }).execute();
    }

    @Override
    public void onImagesChosen(List<String> imagePaths, int requestCode) {
        // Only the first path is used, one image per slot; an empty list leaves the slot
        // unchanged.
        if (imagePaths.size() > 0) {
            String path = imagePaths.get(0);
            selectedPhoto.imagePath = path;
            selectedPhoto.loadImage("file://" + path);
        }
    }

    @Override
    public void onLoadFailed() {
        // On image load failure the progress dialog is dismissed here.
        showToast(R.string.global_send_failed);
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the page is paused.
        hideSoftInput();
    }

}
