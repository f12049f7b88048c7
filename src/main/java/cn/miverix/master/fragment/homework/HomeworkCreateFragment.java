/*
 * Builds and sends a new homework entry for one scheduled class, made of text content, an end date
 * and up to four photos. initViews sets up the navigation buttons and four photo pickers. A tap on
 * a picker goes through onPictureClick, which remembers that picker so onImagesChosen knows where
 * the chosen file belongs. submit validates the form, shows a progress dialog and either loads the
 * chosen images through ImageBatchLoader or calls onLoaded directly. onLoaded posts the request,
 * and its callback restores the timeout, dismisses the dialog and, on success, pops back with
 * scheduleDetail.
 */
package cn.miverix.master.fragment.homework;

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
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.event.Classroom;
import cn.miverix.master.widget.ClassPicker;
import cn.miverix.master.widget.DateHolderView;
import cn.miverix.master.widget.DatePickerView;
import cn.miverix.master.widget.ImagePickerView2;
import cn.miverix.master.widget.InflatingImagePickerView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataRequest;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.util.Logger;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Form for creating a homework entry for one scheduled class. The fragment's dataIn must be a
 * JsonNode holding "schedule_detail" (with "class_id") and, optionally, "url_param", which is sent
 * with the create request.
 */
public class HomeworkCreateFragment extends BaseFragment implements
        ImageBatchLoader.LoadCallback, DatePickerView.DateSelectListener,
        ImagePickerView2.OnPictureClickListener, ImagesChosenCallback {

    /**
     * scheduleDetail is the whole dataIn node; urlParams is its "url_param" child, which may be
     * null, is merged into the request parameters and receives "homework_id" after a successful
     * create.
     */
    JsonNode scheduleDetail, urlParams;

    /**
     * These views are assigned by HomeworkCreateViewFragment.onViewChanged before initViews runs;
     * nothing in this class assigns them.
     */
    ClassPicker classPicker;
    EditText contentEdit;
    DateHolderView dateHolder;
    LinearLayout photoContainer;
    DatePickerView datePicker;

    /**
     * Filled with four pickers by initViews; submit reads each picker's imagePath in array order,
     * so the upload order follows the on-screen order.
     */
    ImagePickerView2[] photoViews;
    /**
     * Set by onPictureClick and read by onImagesChosen, so a chosen-images callback must come
     * after a picker tap.
     */
    ImagePickerView2 currentPhotoView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_create;
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return false;
    }

    /**
     * Must run after the view fields are bound, since every step below dereferences them.
     */
    void initViews() {
        // Casting will throw if dataIn is not a JsonNode. A missing "schedule_detail" node
        // makes the getInt below fail.
        scheduleDetail = (JsonNode) dataIn;
        urlParams = scheduleDetail.get("url_param");

        // 设置标题
        setTitleResource(R.string.homework_create_title);
        classPicker.setSendToText(R.string.homework_create_send_to);
        // The target class is fixed from the schedule detail, and submit rejects a class id of 0.
        classPicker.setSelectClassId(scheduleDetail.get("schedule_detail")
                .getInt("class_id"));
        classPicker.getItemArrow().setVisibility(View.GONE);

        // 设置左键
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back,
                NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        // 设置右键
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight,
                R.string.homework_create_next);

        // 设置图片
        photoViews = new ImagePickerView2[4];
        // Each picker gets width 0 and weight 1, so the four share the container width equally and
        // fill its height.
        for (int i = 0; i < photoViews.length; i++) {
            ImagePickerView2 photoView = InflatingImagePickerView
                    .create(getBaseActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // Routes taps on every picker to onPictureClick.
            photoView.listener = this;
            photoViews[i] = photoView;
            photoContainer.addView(photoView, layoutParams);
        }

        // The arguments are ignored; this sets the initial state, which is disabled while the
        // content is empty.
        updateSendButton(null, null);
    }

    /**
     * Both the back key and the left navigation button end up here. Empty content leaves at once;
     * otherwise confirm leaves and cancel only closes the dialog.
     */
    void confirmExit() {
        if (contentEdit.getText() == null
                || contentEdit.getText().length() <= 0) {
            goBack();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.global_send_quit_alert)
                .setPositiveButton(R.string.global_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                goBack();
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

    void pickEndDate() {
        // The keyboard is hidden first; the chosen date returns through onDateSelected.
        hideSoftInput();
        datePicker.showWithListener(this);
    }

    /**
     * Both parameters are unused; only contentEdit is read. For example, typing "a" enables the
     * submit button and deleting it disables it again.
     */
    void updateSendButton(TextView sender, CharSequence newText) {
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0) {
            setNavigationButtonEnabled(
                    NavigationBarButtonType.NavigationBarButtonTypeRight, true);
        } else {
            setNavigationButtonEnabled(
                    NavigationBarButtonType.NavigationBarButtonTypeRight, false);
        }
    }

    @Override
    public void onPictureClick(ImagePickerView2 view) {
        hideSoftInput();
        // The chosen-images callback carries no picker, so the tapped one is remembered here.
        currentPhotoView = view;
        InflatingImagePickerView.showOptionDialog(getBaseActivity(), 1, this,
                currentPhotoView);
    }

    @Override
    public void onDateSelected(Calendar date) {
        // submit and onLoaded later read the end date back from this same holder through
        // getEndCalendar.
        dateHolder.setDateText(date);
    }

    @Override
    public void onImagesChosen(List<String> images, int max) {
        if (images.size() > 0) {
            String first = images.get(0);
            currentPhotoView.imagePath = first;
            currentPhotoView.loadImage("file://" + first);
        }
    }

    /**
     * Checks run in order: content, class id, end date. The first failure shows a centered toast
     * and returns before any dialog appears.
     */
    void submit() {
        String content = contentEdit.getText().toString();
        if (content == null || content.length() == 0) {
            showToast(R.string.global_empty_content).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        if (classPicker.getSelectClassId() == 0) {
            showToast(R.string.global_empty_class_id).setGravity(Gravity.CENTER, 0, 0);
            return;
        }
        if (dateHolder.getEndCalendar() == null) {
            showToast(R.string.homework_create_empty_end_date).setGravity(
                    Gravity.CENTER, 0, 0);
            return;
        }
        Dialog dialog = showProgressDialog(R.string.global_send_progress);
        // The dialog cannot be cancelled, so it stays up until onResult calls
        // dismissProgressDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Pickers without an image are skipped. For example, if only the first and third pickers
        // are filled, two paths are loaded.
        List<String> imagePaths = new ArrayList<String>();
        for (ImagePickerView2 view : photoViews) {
            if (view.imagePath != null) {
                imagePaths.add("file://" + view.imagePath);
            }
        }
        // With no images, onLoaded(null) is called directly, so the request is sent without files.
        if (imagePaths.size() > 0) {
            new ImageBatchLoader().load(this, imagePaths);
        } else {
            onLoaded(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void onLoadFailed() {
        // The progress dialog is dismissed on this path as well.
        dismissProgressDialog();
        // After a load failure no request is made.
        showToast(R.string.global_send_failed);
    }

    @Override
    public void onLoaded(final List<InputStream> images) {
        // submit has already checked that the end calendar is set. The pattern zero-pads, so month
        // 3, day 5 is formatted with "-03-05".
        final String content = contentEdit.getText().toString();
        final Calendar endCalendar = dateHolder.getEndCalendar();
        final String endDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(endCalendar.getTime());
        // The 60-second timeout covers file uploads. onResult sets it back to 10 seconds on both
        // success and failure.
        DataManager.getInstance().setTimeout(60 * 1000);
        new RequestTask(new RequestBuilder() {

            @Override
            public void prepareRequest(DataRequest request) {
                request.path = "/class/schedule/homework/create/";
                request.method = HttpMethod.Post;
                request.params.put("content", content);
                request.params.put("end_date", endDate);
                // Added after content and end_date, so a url_param key with either of those names
                // replaces that value in the map.
                if (urlParams != null) {
                    request.params.putAll((HashMap) urlParams.value);
                }
                if (images != null) {
                    // Streams are keyed "ufile_0", "ufile_1", and so on, in the order the loader
                    // returned them.
                    for (int i = 0; i < images.size(); i++) {
                        request.files.put(
                                String.format(Locale.CHINESE, "ufile_%d", i),
                                images.get(i));
                    }
                }
            }

        }, new RequestCallback() {

            @Override
            public void onResult(Boolean succ, JsonNode b) {
                if (succ) {
                    showToast(R.string.global_send_succeed);
                    Logger.log(this, "" + b);
                    JsonNode data = b.get("data");
                    // The new homework's id is taken from the response's "data" node and stored in
                    // urlParams.
                    urlParams.put("homework_id", data.getValue("id"));
                    BusHolder.bus.post(new Classroom());
                    // Pops this fragment with scheduleDetail as the payload and
                    // AnswerCreateFragment.requestCode as the result code.
                    popTopFragment(OTFragmentActivity.FragmentIntent
                            .create(null, null, 0, scheduleDetail,
                                    AnswerCreateFragment.requestCode, false));
                } else {
                    showToast(R.string.global_send_failed);
                }
                // Runs on both success and failure, so the dialog shown in submit is always closed
                // here.
                DataManager.getInstance().setTimeout(10000);
                dismissProgressDialog();
            }
        }).execute();
    }

}
