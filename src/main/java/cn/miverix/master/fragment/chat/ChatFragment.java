/*
 * Runs one chat screen over the EMChatManager conversation named by chatId. initChatView reads the
 * incoming JsonNode, picks group or one-to-one chat, wires the navigation buttons, input box and
 * voice recorder, and then (for groups only after the group-detail request answers)
 * initMessageList binds the adapter and registers the bus and the new-message receiver. Text,
 * image and voice sends each build an EMMessage, add it to the conversation, refresh the adapter,
 * scroll to the end and set hasSentMessage, which confirmExit reads to choose how to leave.
 * Recording is driven by VoiceTouchListener and countdownHandler, which share isRecording,
 * moveUpHintShown and remainingSeconds.
 */
package cn.miverix.master.fragment.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miverix.master.R;
import cn.miverix.master.adapter.AudioPlaybackManager;
import cn.miverix.master.adapter.MessageAdapter;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.ChatNotifier;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.event.ApiKeys;
import cn.miverix.master.widget.InflatingImagePickerView;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;
import cn.tormero.android.portable.reply.InputBoxFull;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * initChatView dereferences inputBox, volumeImage, listView and the other view fields, so they
 * must be assigned before it runs; InjectedChatFragment does this in onViewChanged.
 */
public class ChatFragment extends BaseFragment implements ImagesChosenCallback, InputBoxFull.InputListener {

    // Main chat view
    InputBoxFull inputBox;
    ListView listView;
    ProgressBar loadMoreProgress;
    // right side group member button
    View rightBar;
    public String chatUserName;
    // Handler in main thread
    Handler mainHandler;
    // conversation object
    EMConversation conversation;
    /**
     * GroupChat when dataIn has a non-empty chat_group_id, otherwise Chat; it sets each message's
     * chat type, decides whether group details load and how incoming broadcasts are routed.
     */
    protected EMMessage.ChatType chatType;
    // adapter
    private MessageAdapter messageAdapter;
    // Loading page
    private boolean loadingMore;
    /**
     * Set after any send and after any received broadcast; confirmExit then posts ApiKeys and pops
     * the top fragment instead of calling goBack.
     */
    private boolean hasSentMessage;
    // hold position of the resend message
    public static int resendPosition;

    // Voice
    private Handler animHandler;
    /**
     * Eight frames, indexed 0 through 7 by the msg.what that RecordingAnimHandler receives.
     */
    private Drawable[] recordingDrawables;
    RelativeLayout recordContainer;
    ImageView micImage;
    TextView recordHintText;
    ImageView volumeImage;
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;

    /**
     * Number of older messages asked for per history page; a page shorter than this ends paging.
     */
    private final int pageSize = 20;
    private boolean hasMoreHistory = true;
    private NewMessageReceiver newMessageReceiver;

    // Recording time left
    public final int maxRecordSeconds = 60;
    /**
     * Reset to maxRecordSeconds on each press and lowered by one on each countdown tick; at 0 the
     * recording is stopped and sent.
     */
    private int remainingSeconds = maxRecordSeconds;
    private boolean isRecording = false;
    /**
     * Set true when recording starts and false when it ends; ACTION_MOVE rewrites the move-up hint
     * only while it is false.
     */
    private boolean moveUpHintShown = false;
    String orgId;
    String chatId;
    String chatName;
    JsonNode groupDetail;

    @Override
    public OTFragmentActivity.FragmentIntent onLeave() {
        // Requests, countdown and receiver are released before the base class builds the leave
        // intent.
        releaseResources();
        return super.onLeave();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public boolean onBackPressed() {
        // confirmExit performs the pop or goBack itself, possibly after a dialog.
        confirmExit();
        return false;
    }

    void initChatView() {
        // The keyboard starts hidden here; onDestroy switches the window back to ADJUST_PAN.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mainHandler = new Handler();
        // dataIn must be a JsonNode; the keys read are chat_group_id, org_id, user_id, name,
        // telnum and logo_url.
        JsonNode data = (JsonNode) dataIn;
        chatId = data.getString("chat_group_id");
        orgId = data.getString("org_id");

        chatType = EMMessage.ChatType.GroupChat;
        // An empty chat_group_id means a one-to-one chat, so the peer's user_id becomes chatId;
        // for example chat_group_id "" and user_id "u7" give chatId "u7" with ChatType.Chat.
        if (chatId.equals("")){
            chatId = data.getString("user_id");
            chatType = EMMessage.ChatType.Chat;
        }

        chatName = data.getString("name");
        setTitleText(chatName);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);

        final String telNum = data.getString("telnum");
        // No phone button when telnum is "0" or empty; otherwise the right button asks for
        // confirmation and then dials.
        if(telNum .equals("0")||telNum .equals("")||telNum .length() <=0 ){
            //do nothing
        }else {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.chat_tel_call_title)
                            .setMessage(telNum)
                            .setPositiveButton(R.string.chat_call_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL places the call directly rather than opening the
                                    // dialer.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }, R.drawable.tel_button, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, 0);
        }

        // This fragment receives the input box's onSend, onTalk and onVoiceDuration callbacks.
        inputBox.setup(0xffff, 0xff, this);//得到input
        // The talk button drives press-to-talk recording through VoiceTouchListener.
        inputBox.getTalkButton().setOnTouchListener(new VoiceTouchListener());

        // Recording animation
        recordingDrawables = new Drawable[]{
                getResources().getDrawable(R.drawable.chat_audio_recording_0),
                getResources().getDrawable(R.drawable.chat_audio_recording_1),
                getResources().getDrawable(R.drawable.chat_audio_recording_2),
                getResources().getDrawable(R.drawable.chat_audio_recording_3),
                getResources().getDrawable(R.drawable.chat_audio_recording_4),
                getResources().getDrawable(R.drawable.chat_audio_recording_5),
                getResources().getDrawable(R.drawable.chat_audio_recording_6),
                getResources().getDrawable(R.drawable.chat_audio_recording_7)
        };

        // animHandler is handed to the recorder; each message it gets shows frame msg.what of
        // recordingDrawables on volumeImage.
        animHandler = new RecordingAnimHandler(volumeImage, recordingDrawables);
        voiceRecorder = new VoiceRecorder(animHandler);
        PowerManager pm = (PowerManager) getBaseActivity().getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while the talk button is held; it is released on up,
        // cancel, a failed start and onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        // Message adapter;
        String logoUrl = data.getString("logo_url");
        messageAdapter = new MessageAdapter(getBaseActivity(), this, chatId, logoUrl);

        // Group chats bind the list only once the group detail has been given to the adapter;
        // one-to-one chats bind at once.
        if (chatType == EMMessage.ChatType.GroupChat) {
            loadGroupDetail(chatId, orgId, new RequestCallback() {
                @Override
                public void onResult(Boolean ok, JsonNode data) {
                    groupDetail = data.getObject("data");
                    messageAdapter.setGroupDetail(groupDetail);
                    initMessageList();
                }
            });
            showGroupMembers();
        } else {
            initMessageList();
        }
    }

    /**
     * Shows the right bar and a right button that opens InjectableChatGroupUsersFragment with the
     * same dataIn.
     */
    void showGroupMembers() {
        rightBar.setVisibility(View.VISIBLE);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentLauncher.startForResult(getBaseActivity(), 0, InjectableChatGroupUsersFragment.class, (JsonNode) dataIn, 0, false);
            }
        }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.chat_group_users);
    }

    /**
     * Init message list, including the text and the voice message
     */
    private void initMessageList() {
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(new LoadMoreListener());
        // Jumps to the newest message at the bottom; an empty list is left unscrolled.
        int count = listView.getCount();
        if (count > 0) {
            listView.setSelection(count - 1);
        }
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputBox.resetIfIdle();
                // Returning false leaves the touch to the list, so scrolling still works after the
                // input box is reset.
                return false;
            }
        });

        // Paired with the unregister in onStop.
        BusHolder.bus.register(this);
        conversation = EMChatManager.getInstance().getConversation(chatId);
        // Opening the chat marks its messages as read.
        conversation.resetUnreadMsgCount();

        // register new message receiver to receive messages
        newMessageReceiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // For an ordered broadcast, priority 5 lets this receiver run before lower-priority ones,
        // and its abortBroadcast then stops them from getting it.
        intentFilter.setPriority(5);
        getBaseActivity().registerReceiver(newMessageReceiver, intentFilter);
    }

    @Override
    public void onImagesChosen(final List<String> paths, int w) {
        // An empty list does nothing; otherwise only the first path is sent, and only after the
        // user confirms.
        if (0 < paths.size()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.global_send_confirm)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String imagePath = paths.get(0);
                            sendImageMessage(imagePath);
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Send image
     */
    private void sendImageMessage(String filePath) {
        // Same steps as onSend, but the conversation is fetched again by chatId and the adapter is
        // set on the list again before refreshing.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setChatType(chatType);
        message.setReceipt(chatId);
        message.addBody(new ImageMessageBody(new File(filePath)));
        EMChatManager.getInstance().getConversation(chatId).addMessage(message);
        listView.setAdapter(messageAdapter);
        messageAdapter.refresh();
        listView.setSelection(listView.getCount() - 1);
        hasSentMessage = true;
    }

    /**
     * Send Text
     */
    @Override
    public void onSend(String text) {
        // Empty text is ignored and leaves the input untouched.
        if (0 < text.length()) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(chatType);
            TextMessageBody textMessageBody = new TextMessageBody(text);
            message.addBody(textMessageBody);
            // set the receiver
            message.setReceipt(chatId);
            // add message to conversation
            conversation.addMessage(message);
            messageAdapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            // The input is cleared only after the message has been added and shown.
            inputBox.clearInput();
            hasSentMessage = true;

        }
    }

    /**
     * Click on talk button
     */
    @Override
    public void onTalk() {
    }

    @Override
    public void onVoiceDuration(int duration) {
        // Only 2 and 4 act: each opens the image picker for one image with this fragment as
        // callback, passing 0 or 1 as the last argument; any other value is ignored.
        if (duration == 2) {
            InflatingImagePickerView.pickImage(getBaseActivity(), 1, this, 0);
        } else if (duration == 4) {
            InflatingImagePickerView.pickImage(getBaseActivity(), 1, this, 1);
        }
    }

    /**
     * Press to talk Listener
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Any clip playing through AudioPlaybackManager is stopped before
                        // recording starts.
                        if (AudioPlaybackManager.playing) {
                            AudioPlaybackManager.instance.stop();
                        }
                        recordContainer.setVisibility(View.VISIBLE);
                        recordHintText.setText(getString(R.string.move_up_to_cancel));
                        recordHintText.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, chatId, getAppContext());
                        isRecording = true;
                        moveUpHintShown = true;
                        remainingSeconds = maxRecordSeconds;
                        // The countdown starts only if startRecording threw nothing; what 1 is the
                        // only message countdownHandler handles.
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } catch (Exception e) {
                        // Undoes every step of the press and returns false, so this gesture sends
                        // no further events to the listener.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(getBaseActivity(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        isRecording = false;
                        moveUpHintShown = false;
                        countdownHandler.removeMessages(1);
                        return false;
                    }

                    // Returning true on DOWN is what keeps MOVE and UP events coming for this
                    // gesture.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (!isRecording) {
                        break;
                    }
                    // Coordinates are relative to the talk button, so a negative y means the
                    // finger is above its top edge.
                    if (event.getY() < 0) {
                        recordHintText.setText(getString(R.string.release_to_cancel));
                        micImage.setImageResource(R.drawable.chat_record_cancel);
                    } else {
                        if (!moveUpHintShown){
                            recordHintText.setText(getString(R.string.move_up_to_cancel));
                        }
                        micImage.setImageResource(R.drawable.chat_record_ing);
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP:
                    if (!isRecording) {
                        break;
                    }
                    // Flags are cleared and pending ticks removed before stopping, so the
                    // countdown cannot also stop and send this clip.
                    isRecording = false;
                    moveUpHintShown = false;
                    countdownHandler.removeMessages(1);
                    v.setPressed(false);
                    recordContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the button discards the clip instead of sending it.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        try {
                            if (voiceRecorder != null)
                                voiceRecorder.discardRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    // stop recording and send voice file
                    try {
                        // A positive length is sent, with the length passed as a string; -1011
                        // shows its own toast, and 0 or any other negative value shows a too-short
                        // toast.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0) {
                            sendVoiceMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatId), Integer.toString(length), false);
                        } else if (length == -1011) {
                            Toast.makeText(getAppContext(), "无录音权限", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getAppContext(), "录音时间太短", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseActivity(), "发送失败，请检测服务器是否连接", Toast
                                .LENGTH_SHORT).show();
                    }

                    return true;

                case MotionEvent.ACTION_CANCEL:
                    if (!isRecording) {
                        break;
                    }
                    isRecording = false;
                    moveUpHintShown = false;
                    countdownHandler.removeMessages(1);
                    v.setPressed(false);
                    recordContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    try {
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached on DOWN only via the catch's return; other actions land here when nothing is
            // recording, and CANCEL always does.
            return false;
        }
    }

    /**
     * Listener of loading more history
     */
    private class LoadMoreListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Runs only with the top row visible, no load under way and history not yet
                    // exhausted.
                    if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreHistory) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        List<EMMessage> messages;
                        try {
                            // The oldest shown message is the anchor; if the load throws, the
                            // spinner is hidden and paging stays enabled.
                            messages = conversation.loadMoreMsgFromDB(messageAdapter.getItem(0).getMsgId(), pageSize);
                        } catch (Exception e) {
                            loadMoreProgress.setVisibility(View.GONE);
                            return;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // For example a full page of 20 selects position 19 and keeps paging, a
                        // page of 7 selects 6 and ends paging, and an empty page ends paging.
                        if (messages.size() != 0) {
                            messageAdapter.notifyDataSetChanged();
                            listView.setSelection(messages.size() - 1);
                            if (messages.size() != pageSize) {
                                hasMoreHistory = false;
                            }
                        } else {
                            hasMoreHistory = false;
                        }
                        loadMoreProgress.setVisibility(View.GONE);
                        loadingMore = false;
                    }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * New message receiver
     */
    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborts first, so lower-priority receivers of an ordered broadcast are skipped
            // whichever branch follows.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            // The full message is looked up in EMChatManager by the msgid extra.
            EMMessage message = EMChatManager.getInstance().getMessage(msgid);
            if (chatType == EMMessage.ChatType.GroupChat) {
                if (!chatId.equals(message.getTo())) {
                    ChatNotifier.getInstance().showNotification(message);
                } else if (groupDetail == null || groupDetail.get(from).toString().equals("{}")) {
                    loadGroupDetail(chatId, orgId, new RequestCallback() {
                        @Override
                        public void onResult(Boolean ok, JsonNode data) {
                            groupDetail = data.getObject("data");
                            messageAdapter.setGroupDetail(groupDetail);
                            messageAdapter.refresh();
                            listView.setSelection(listView.getCount() - 1);
                        }
                    });
                } else {
                    messageAdapter.refresh();
                    listView.setSelection(listView.getCount() - 1);
                }
            } else {
                if (from.equals(chatId)) {
                    messageAdapter.refresh();
                    listView.setSelection(listView.getCount() - 1);
                } else {
                    ChatNotifier.getInstance().showNotification(message);
                }
            }
            // Received messages also count, so leaving after one posts ApiKeys.
            hasSentMessage = true;
        }
    }

    public void resendMessage() {
        // resendPosition must be set to a valid conversation index before calling; the row is set
        // back to CREATE and scrolled into view.
        conversation.getMessage(resendPosition).status = EMMessage.Status.CREATE;
        messageAdapter.refresh();
        listView.setSelection(resendPosition);
    }

    /**
     * sending voice file
     */
    private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
        // A missing file returns silently; a length that does not parse as an int throws into the
        // catch and nothing is added.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            message.setChatType(chatType);
            message.setReceipt(chatId);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            // Uses the conversation field, which initMessageList sets, so voice sends need the
            // list to be initialized first.
            conversation.addMessage(message);
            messageAdapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            hasSentMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts the remaining recording time down once a second and sends the voice at zero
    public Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Starting from 60, each tick lowers the count; ticks that leave it above 10 only
            // reschedule, counts 10 down to 1 show the remaining seconds in the hint, and the 60th
            // tick, about 60 seconds after the press, reaches 0.
            switch (msg.what){
                case 1:
                    remainingSeconds--;
                    if (remainingSeconds > 10){
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }else if (remainingSeconds > 0){
                        recordHintText.setText("还可以录制" + remainingSeconds + "秒");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }else if (remainingSeconds == 0){
                        recordHintText.setText("还可以录制" + remainingSeconds + "秒");
                        // Clearing isRecording here makes the later ACTION_UP return without
                        // stopping or sending again.
                        isRecording = false;
                        moveUpHintShown = false;

                        try {
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoiceMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatId), Integer.toString(length), false);
                            } else if (length == -1011) {
                                Toast.makeText(getAppContext(), "无录音权限", Toast
                                        .LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getAppContext(), "录音时间太短", Toast
                                        .LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseActivity(), "发送失败，请检测服务器是否连接", Toast
                                    .LENGTH_SHORT).show();
                        }

                        recordContainer.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * With unsent text it asks first. On leaving it clears the input, then posts ApiKeys and pops
     * the top fragment if anything was sent or received; otherwise it calls goBack.
     */
    void confirmExit() {
        // The null check comes before length, so a missing content counts as no text and skips the
        // dialog.
        if (inputBox.getEditViewContent() != null && inputBox.getEditViewContent().length() > 0) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.global_send_quit_alert)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inputBox.clearInput();
                            if (hasSentMessage) {
                                BusHolder.bus.post(new ApiKeys());
                                Logger.log(this, "popTopFragment a");
                                popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 100, false));
                            } else {
                                goBack();
                            }
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            inputBox.clearInput();
            if (hasSentMessage) {
                BusHolder.bus.post(new ApiKeys());
                Logger.log(this, "popTopFragment b");
                popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 100, false));
            } else {
                goBack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initChatView; refreshing picks up messages added while
        // paused.
        if (messageAdapter != null){
            messageAdapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends any recording: the lock is released, playback stopped, and
        // an active recording discarded with its overlay hidden.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (AudioPlaybackManager.playing && AudioPlaybackManager.instance != null) {
            AudioPlaybackManager.instance.stop();
        }
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in initMessageList.
        BusHolder.bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are emptied so no queued frame or tick runs after destruction.
        animHandler.removeCallbacksAndMessages(null);
        animHandler = null;
        countdownHandler.removeMessages(1);
        countdownHandler.removeCallbacksAndMessages(null);
        if (getBaseActivity() != null) {
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        try {
            // releaseResources may already have unregistered the receiver; the exception a second
            // unregister throws is caught.
            getBaseActivity().unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the answers of its running requests and stops the recording countdown and the
     * new-message receiver as the chat is left.
     */
    private void releaseResources() {
        cancelRequests();
        // Only the countdown is emptied here; animHandler is cleared in onDestroy.
        countdownHandler.removeCallbacksAndMessages(null);
        try {
            getBaseActivity().unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to /user/group/detail/ with chat_group_id and org_id; callers read the data
     * object from the JsonNode passed to their callback.
     */
    protected void loadGroupDetail(final String groupId, final String orgId, final RequestCallback callback) {
        new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(final DataRequest request) {
                request.url = "/user/group/detail/";
                request.method = HttpMethod.Get;
                request.params.put("chat_group_id", groupId);
                request.params.put("org_id", orgId);
            }
        }, callback).execute();
    }

    /**
     * Static with weak references, so pending messages hold no strong reference to the fragment,
     * its ImageView or its frames.
     */
    static class RecordingAnimHandler extends Handler{
        private final WeakReference<ImageView> imageView;
        private final WeakReference<Drawable[]> drawables;

        RecordingAnimHandler(ImageView imageView, Drawable[] drawables) {
            this.imageView = new WeakReference<ImageView>(imageView);
            this.drawables = new WeakReference<Drawable[]>(drawables);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only values up to 7, the last frame index, are shown; an update is skipped once
            // either reference has been cleared.
            if (msg.what <= 7 && imageView.get() != null && drawables.get()!= null) {
                imageView.get().setImageDrawable(drawables.get()[msg.what]);
            }
        }
    }
}
