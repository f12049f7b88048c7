/*
 * Lets a user enter and save the after-class log for one schedule. loadLog reads dataIn, fetches
 * the log record from the ScheduleLogData model by the schedule detail's id and fills the text
 * box. saveLog posts the text with that record's id and any url_param entries; on success it posts
 * a Classroom event on the bus and goes back. ScheduleLogWatchFragment binds logText, calls
 * loadLog and routes each edit to updateSaveButton, which enables or disables the right navigation
 * button.
 */
package cn.miverix.master.fragment.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.datamodel.ScheduleLogData;
import cn.miverix.master.event.Classroom;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.data.DataManager;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;

import java.util.HashMap;

/**
 * 课后日志录入
 */
public class ScheduleLogFragment extends BaseFragment {

    EditText logText;//日志内容输入框
    /**
     * Set by loadLog; saveLog returns early while it is null.
     */
    JsonNode arguments;//传入参数
    /**
     * Log record from the model; its id is sent as log_id on save.
     */
    JsonNode logData;//日志信息


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_log;
    }

    void loadLog() {
        arguments = (JsonNode) dataIn;

        if (arguments == null) {
            return;
        }

        JsonNode schedule = arguments.getNode("schedule_detail");
        // The model is fetched by name from the shared DataManager, and the schedule detail's id
        // picks the record.
        ScheduleLogData scheduleLogData = (ScheduleLogData) DataManager.getInstance().getDataModel("ScheduleLogData");
        logData = scheduleLogData.getOTJsonObjectForDataId(schedule.getInt("id"));

        String log = logData.getString("content");
        logText.setText(log);
    }

    void saveLog() {
        // Starts empty so a null Editable is treated the same as no text.
        String content = "";
        if (logText.getText() != null) {
            content = logText.getText().toString();
        }

        // Whitespace-only text is rejected here: for example "  " trims to length 0, so the
        // empty-log toast shows and no request is sent.
        if (content.trim().length() == 0) {
            showToast(R.string.schedule_log_empty);
            return;
        }

        if (arguments == null) {
            return;
        }
        final JsonNode urlParams = arguments.getNode("url_param");

        showProgressDialog(R.string.global_send_progress);

        // Copied into a final local so the anonymous builder below can read it.
        final String logContent = content;
         new RequestTask(new RequestBuilder() {
             @Override
             public void prepareRequest(DataRequest request) {
                 request.url = "/class/schedule/log/save/";
                 request.method = HttpMethod.Post;
                 request.params.put("log_id", logData.getString("id"));
                 request.params.put("content", logContent);
                 if (urlParams != null) {
                     // url_param entries are added after log_id and content, so a url_param key
                     // with either name replaces that value.
                     request.params.putAll((HashMap) urlParams.value);
                 }
             }
         }, new RequestCallback() {
             @Override
             public void onResult(Boolean succeed, JsonNode response) {
                    if (succeed){
                        showToast(R.string.global_send_succeed);
                        // Reaches Classroom subscribers such as the schedule detail fragment's
                        // onScheduleUpdateEvent.
                        BusHolder.bus.post(new Classroom());
                        goBack();
                    } else {
                        showToast(R.string.global_send_failed);
                    }

                 // Runs on both outcomes, so the progress dialog closes whether or not the send
                 // worked.
                 dismissProgressDialog();
             }
         }).execute();
    }

    @Override
    protected void bindViews(ViewGroup container) {
        setTitleResource(R.string.schedule_log);

        setupLeftBackButton();
        // Save sits on the right navigation button, the same button type that updateSaveButton
        // enables and disables.
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLog();
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_save);

    }

    /**
     * Decides from the logText field's current text, not from its arguments; any character, even a
     * space, enables the button, while saveLog still rejects whitespace-only text.
     */
    void updateSaveButton(TextView text, CharSequence s) {
        if (logText.getText() != null && logText.getText().length() > 0) {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, true);
        }
        else {
            setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, false);
        }

    }
}
