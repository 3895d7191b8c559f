/*
 * Hosts the React Native UI and handles the native messaging work around it. onCreate shows the
 * splash screen, styles the status bar, starts the share SDK, asks for runtime permissions and
 * registers an observer for incoming NIM messages, which onDestroy removes again. A notification
 * tap, whether it arrives as the launch intent or later through onNewIntent, opens a one-to-one or
 * team chat at the last message it carries. The observer marks an earlier transfer message as
 * received, saves it and posts a MessageUpdateEvent so that an open chat screen can redraw that
 * message. The static setNotificationChannel creates the high-importance message channel on API 26
 * and above.
 */
package com.zalnedor.chengxin;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zalnedor.chengxin.actions.CamreaAction;
import com.zalnedor.chengxin.actions.CardAction;
import com.zalnedor.chengxin.actions.LocationAction;
import com.zalnedor.chengxin.actions.PhotoAlbumAction;
import com.zalnedor.chengxin.actions.RedpacketAction;
import com.zalnedor.chengxin.actions.TransferAction;
import com.zalnedor.chengxin.events.MessageUpdateEvent;
import com.zalnedor.chengxin.message.CustomAttachment;
import com.zalnedor.chengxin.message.CustomAttachmentType;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.zalnedor.chengxin.rnModule.um.ShareModule;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.rn.splashscreen.SplashScreen;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends ReactActivity {
    private static final String TAG = "MainActivity";
    /**
     * Obtained in onCreate, so startVibrator may only run after onCreate has run.
     */
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: onCreateonCreateonCreate");
        // Called before super.onCreate, so the splash is already up while the delegate builds and
        // loads the React root view.
        SplashScreen.show(this, R.style.SplashScreenTheme);
        super.onCreate(savedInstanceState);
        // These calls need the window, so they come after super.onCreate; light mode asks for dark
        // status bar icons over the translucent bar.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //友盟
        ShareModule.initSocialSDK(this);
        // This runs on every creation, including recreation after a configuration change.
        requestPermission();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Field initialisers run during construction, so the observer is already set here; the
        // same instance must be passed with false in onDestroy to unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver,true);
        // A notification tap that starts the app arrives as the launch intent, not as a new one.
        if (savedInstanceState == null) {
            // The null check skips recreation, where getIntent still returns the original
            // notification intent and would open the chat a second time.
            onNewIntent(getIntent());
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An ordinary launch has no such extra and returns here without opening anything.
        if (!intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) return;
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");

        if (messages != null && messages.size() > 0){
            // Takes the final element: with three messages in the extra, get(2) decides which chat
            // opens and becomes its anchor.
            IMMessage message = messages.get(messages.size()-1);
            // Messages from this session open no chat at all.
            if (message.getSessionId().equals("admin_inform_user")) return;
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                // One-to-one chats get six actions, including transfer, which the team list below
                // leaves out; each tap builds a fresh list.
                SessionCustomization customization = new SessionCustomization();
                List<BaseAction> actions = new ArrayList<>();
                actions.add(new PhotoAlbumAction());
                actions.add(new CamreaAction());
                actions.add(new RedpacketAction());
                actions.add(new TransferAction());
                actions.add(new CardAction());
                actions.add(new LocationAction());
                customization.actions = actions;
                // The tapped message travels as the anchor extra that startChat adds.
                P2PChatActivity.startChat(this,message.getSessionId(),customization,message);
                return;
            }

            //如果是群
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
            // The chat opens only for a team the user still belongs to; otherwise a centred toast
            // is shown and nothing opens.
            if (team != null && team.isMyTeam()) {
                SessionCustomization customization = new SessionCustomization();
                List<BaseAction> actions = new ArrayList<>();
                actions.add(new PhotoAlbumAction());
                actions.add(new CamreaAction());
                actions.add(new RedpacketAction());
                actions.add(new CardAction());
                actions.add(new LocationAction());
                customization.actions = actions;
                TeamChatActivity.startChat(this, message.getSessionId(), customization, message);
            } else {
                Toast toast = Toast.makeText(this,"您已退出该群", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }

    }

    /**
     * 收到消息的观察者
     */

    private NotificationManager nm = null;

    /**
     * Handles each batch of received messages; only custom messages whose attachment is a transfer
     * with a non-null msgId lead to any work.
     */
    private Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {

                    for (IMMessage msg : messages) {
                        if (msg.getMsgType() == MsgTypeEnum.custom) {
                            // Assumes every custom attachment is a CustomAttachment subclass; any
                            // other attachment would throw ClassCastException here.
                            CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                            if (attachment.getType() == CustomAttachmentType.transfer) { // 转账
                                TransferAttachment transferAttachment = (TransferAttachment) attachment;
                                // msgId is used as the uuid of an earlier transfer message, and
                                // that earlier message is the one marked as received.
                                if (transferAttachment.msgId != null){//领取
                                    List<String> uuids = new ArrayList<>();
                                    uuids.add(transferAttachment.msgId);
                                    List<IMMessage> messageList = NIMClient.getService(MsgService.class)
                                            .queryMessageListByUuidBlock(uuids);
                                    if (messageList.size() > 0) {
                                        IMMessage transferMessage = messageList.get(0);

                                        // Replaces the whole local extension, so any other keys
                                        // already set on the message are dropped.
                                        Map<String, Object> localExtension = new HashMap<>();
                                        localExtension.put("isReceive", "YES");
                                        transferMessage.setLocalExtension(localExtension);

                                        // The message is saved before the event is posted, so a
                                        // screen that handles the event sees the stored state;
                                        // P2PChatActivity passes it to its fragment's updateMsg.
                                        NIMClient.getService(MsgService.class).updateIMMessage(transferMessage);
                                        EventBus.getDefault().post(new MessageUpdateEvent(transferMessage));
                                    }

                                }

                            }
                        }
                    }

                }
            };

    /**
     * Plays the default notification sound once, and does nothing when the device has no default
     * URI.
     */
    private void startAlarm() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return;
        }
        Ringtone r = RingtoneManager.getRingtone(this, uri);

        r.play();

    }

    private void startVibrator() {
        // Uses the one-shot duration overload: a single 500 ms vibration.
        vibrator.vibrate(500);
    }

    /**
     * Channels exist only on API 26 and above; older versions need none.
     */
    public static void setNotificationChannel(Context context) {
        // Static, so any Context can call it before this activity exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If a channel with this id already exists, the system keeps the importance it already
            // has.
            createNotificationChannel(context, "NEW_MESSAGE", "新消息通知", NotificationManager.IMPORTANCE_HIGH);
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        // Creates a channel with no badge, lights or vibration; it shows its full content on the
        // lock screen and asks to bypass Do Not Disturb.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setLightColor(Color.BLUE);
        channel.setBypassDnd(true);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests all four permissions in one call; answers come back with request code 123
            // to onRequestPermissionsResult. Below API 23 permissions are granted at install, so
            // no request is made.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO}, 123);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pass the same observer instance that was registered in onCreate.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver,false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, so share or login flows started from this
        // activity receive their callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the name the JavaScript side registers its root component under.
        return "cassiopeia";
    }

    /**
     * Returns the instance of the {@link ReactActivityDelegate}, which creates the RootView.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                // Uses the gesture handler root view in place of the default one, which that
                // library's gestures need.
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    public void showMessageTip(int size){

    }
}
