package cn.miverix.master.biz;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.chat.MessageTextHelper;
import cn.miverix.master.datamodel.UserDetailsData;
import cn.miverix.master.event.ChapterItem;
import cn.miverix.master.event.CourseInfo;
import cn.miverix.master.event.ExamScore;
import cn.miverix.master.event.Level;
import cn.miverix.master.event.Subject;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.util.EasyUtils;
import com.overtake.base.JsonNode;
import com.overtake.util.StringUtils;
import com.overtake.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChatNotifier {

    public static ChatNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private ChatNotifier() {
    }

    private MainActivity activity;

    protected NotificationManager notificationManager = null;

    private boolean loggedIn;

    private NewMessageReceiver receiver;

    private void login2() {
        String username = SessionManager.getInstance().getAccount().userId;
        String hash = SessionManager.getInstance().getAccount().hash;
        Logger.log(this, "uid:" + username);
        EMChatManager.getInstance().login(username, hash, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                loggedIn = true;
                updateNickname();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyUnread(null);
                        reloadUsers();
                    }
                });
                Logger.log(this, "login chat system onSuccess:");
            }

            @Override
            public void onError(int i, final String s) {
                Logger.log(this, "login chat system failed:" + s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    private void updateNickname() {
        String nickname = SessionManager.getInstance().getUser().userDetail.getString("name");
        EMChatManager.getInstance().updateCurrentUserNick(nickname);
    }

    private void registerReceiver() {
        receiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        activity.registerReceiver(receiver, intentFilter);
    }

    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();

            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            int type = intent.getIntExtra("type", 0);
            Logger.log(NewMessageReceiver.this, "id:" + msgId + " from:" + from + " type" + type);

            // 发送未读消息数
            BusHolder.bus.post(new Level(EMChatManager.getInstance().getConversationsUnread().size()));

            showNotification(message);
        }
    }

    public void init2(MainActivity mainActivity) {
        Logger.log(this, "init");
        activity = mainActivity;
        // 初始化easemob sdk
        EMChat.getInstance().init(MasterApplication.instance);

        registerReceiver();
        BusHolder.bus.register(this);

        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
                return fromUsersNum + "个联系人发来" + messageNum + "条消息";
            }

            @Override
            public String onNewMessageNotify(EMMessage message) {
                JsonNode users = UserDetailsData.getAllUsers();
                String username = message.getFrom();
                String messageStr = MessageTextHelper.getMessageText(message, activity);
                if (users != null && users.size() > 0) {
                    JsonNode user = users.getChild(username);
                    if (user.size() > 0) {
                        username = user.getString("name") + ": " + messageStr;
                    } else {
                        username = "您收到一条新消息";
                    }
                }
                return username;
            }

            //自定义显示在通知栏上的消息
            @Override
            public String onSetNotificationTitle(EMMessage message) {
                return activity.getApplicationInfo().name;
            }

            //设置与通知栏上显示的app icon
            @Override
            public int onSetSmallIcon(EMMessage message) {
                return activity.getApplicationInfo().icon;
            }
        });

//      设置通知栏监听，定义点击消息后，打开那个页面的，在intent里面设置
        options.setOnNotificationClickListener(new OnNotificationClickListener() {
            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                return intent;
            }
        });

        options.setNoticedByVibrate(false);

        notificationManager = (NotificationManager) mainActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(EMMessage message) {
        if (EasyUtils.isAppRunningForeground(activity)) {
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(activity)
                    .setSmallIcon(activity.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            String messageStr = MessageTextHelper.getMessageText(message, activity);
            String username = message.getFrom();
            JsonNode users = UserDetailsData.getAllUsers();
            if (users != null && users.size() > 0) {
                JsonNode user = users.getChild(username);
                if (user.size() > 0) {
                    username = user.getString("name") + ": " + messageStr;
                } else {
                    username = "您收到一条新消息";
                }
            }

            builder.setTicker(username);
            Notification notification = builder.build();
            notificationManager.notify(11, notification);
            notificationManager.cancel(11);
        }
    }

    @com.squareup.otto.Subscribe
    public void notifyUnread(ChapterItem validateAccountEvent) {
        Logger.log(this, "receive:" + validateAccountEvent);
        if (loggedIn)
            BusHolder.bus.post(new Level(EMChatManager.getInstance().getConversationsUnread().size()));
    }

    @com.squareup.otto.Subscribe
    public void onRun(Subject loginEvent) {
        login2();
    }

    @com.squareup.otto.Subscribe
    public void onLogout(ExamScore event) {
        loggedIn = false;
        EMChatManager.getInstance().logout();
    }

    @com.squareup.otto.Subscribe
    public void onMainDestroy(CourseInfo event) {
        Logger.log(this, "MainDestroyEvent");
        try {
            activity.unregisterReceiver(receiver);
            BusHolder.bus.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadUsers() {
        // load users
        Hashtable<String, EMConversation> conversationHashtable = EMChatManager.getInstance().getAllConversations();
        if (conversationHashtable != null) {
            List<EMConversation> conversationList = new ArrayList<>();
            for (EMConversation conversation : conversationHashtable.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    conversationList.add(conversation);
                }
            }
            List<String> ids = new ArrayList<>();
            for (String id : conversationHashtable.keySet()) {
                ids.add(conversationHashtable.get(id).isGroup() ? "GROUP_" + id : id);
            }
            UserDetailsData.reload(StringUtils.join(ids.toArray(new String[ids.size()]), ","));
        }
    }

    private static final class InstanceHolder {
        private static final ChatNotifier instance = new ChatNotifier();
    }

}
