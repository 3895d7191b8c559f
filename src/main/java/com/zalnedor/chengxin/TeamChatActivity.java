/*
 * Team chat screen built on the UIKit's team message screen, adding this app's own tap handling,
 * message actions and membership checks. onCreate builds one SessionEventListener and onResume
 * installs it in the UIKit each time. Through it, avatar, image, custom-attachment and video taps
 * open React Native pages, the image browser or a player, and a long press opens an OpratePopView
 * that reports the chosen action back to onOprate. An EventBus subscription is live from onCreate
 * to onDestroy, and a team-removal observer is live from onResume to onPause. Both this screen and
 * the shared MainApplication hold chattingSessionID and updateMsg.
 */
package com.zalnedor.chengxin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.CustomAttachment;
import com.zalnedor.chengxin.message.CustomAttachmentType;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.zalnedor.chengxin.popViews.OpratePopView;
import com.zalnedor.chengxin.popViews.RedpacketPopup;
import com.zalnedor.chengxin.utils.HttpOKHttp;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.luck.picture.lib.PictureSelector;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class TeamChatActivity  extends TeamMessageActivity implements OpratePopView.OpratePopViewListener {
    private static final String TAG = "TeamChatActivity";
    /**
     * Starts this screen for the team id passed in. The id goes in the "account" extra beside the
     * customization, and an anchor message is added only when one is given.
     */
    public static void startChat(Activity activity, String id, SessionCustomization customization, IMMessage anchor){
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(activity, TeamChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Replaced by a new popup on every long press, so it holds only the most recent one.
     */
    private OpratePopView opratePopView;
    /**
     * Built once in onCreate and reused; its message field is set just before each showing.
     */
    private RedpacketPopup redpacketPopup;
    /**
     * Kept so that onDestroy can tell whether the UIKit still holds this screen's listener before
     * clearing it.
     */
    private SessionEventListener sessionListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*交互事件*/
        sessionListener = new SessionEventListener() {
            // Callbacks the UIKit calls for taps inside the message list once onResume has
            // installed this listener.
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {              //点击头像
                // Only messages from other members open a card; tapping your own avatar does
                // nothing.
                if(message.getDirect() == MsgDirectionEnum.In){                            //他人信息
                    // Looks up the team synchronously so its name can be passed as "come", which
                    // names the group the card was opened from.
                    Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
                    Bundle bundle = new Bundle();                                            //传参
                    bundle.putString("initPage", "FriendCard");
                    bundle.putString("id",message.getFromAccount());
                    bundle.putString("come", team.getName());
                    LoadRNViewActivity.startRNView(TeamChatActivity.this, "ChatAbout", bundle);
                }
            }
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {}

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {}

            @Override
            public void onContentClicked(Context context, IMMessage message) {                         //消息点击事件

                // Image messages carrying a remote extension are taken as shared locations, and
                // their display name is passed on as the location text. Any other image opens in
                // the browser.
                if(message.getMsgType() == MsgTypeEnum.image){
                    FileAttachment imageAttachment = (FileAttachment) message.getAttachment();

                    if(message.getRemoteExtension() != null){
                        Intent intent = new Intent(TeamChatActivity.this, LocationSeeActivity.class);
                        intent.putExtra("location",imageAttachment.getDisplayName());
                        startActivity(intent);
                    }else{
                        // A local file path is preferred over the download URL, so an image still
                        // on this device opens without fetching it.
                        if(imageAttachment.getPath() != null){
                            Uri uri = Uri.parse("file://" + imageAttachment.getPath());
                            ImageBrowseIntent.showUriImageBrowse(TeamChatActivity.this,uri);
                        }else {
                            Uri uri = Uri.parse(imageAttachment.getUrl());
                            ImageBrowseIntent.showUriImageBrowse(TeamChatActivity.this,uri);
                        }

                    }

                }else if(message.getMsgType() == MsgTypeEnum.custom){                                    //自定义信息
                    // Branches on the custom attachment type; custom types other than red packet,
                    // transfer and card do nothing.
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();

                    if(customAttachment.getType() == CustomAttachmentType.redpacket){                                               //红包
                        // Stores the tapped message in the shared application before asking the
                        // server for the packet's status.
                        MainApplication.mainApplication.updateMsg = message;
                        final RedpacketAttachment redpacketAttachment = (RedpacketAttachment) customAttachment;      //强制类型转换
                        String url = "/api/access/v1/red/packet/status/"+ redpacketAttachment.redpacketId;
                        HttpOKHttp.getInstance().requestGet(url, new HttpOKHttp.OkHttpCallBack<String>() {
                            @Override
                            public void requestSuccess(String json) {
                                Log.d(TAG, "requestSuccess: "+ json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("code");
                                    // Shows nothing when the code is not 200; malformed JSON is
                                    // only printed.
                                    if(code == 200){
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        final String status = data.getString("status");
                                        // Switches to the UI thread before showing the popup or
                                        // starting a screen, since the HTTP callback may arrive on
                                        // another thread.
                                        TeamChatActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only "USABLE" opens the grab popup for this
                                                // message; every other status opens the detail page
                                                // for the packet id instead.
                                                if(status.equals("USABLE")){
                                                    redpacketPopup.message = message;
                                                    redpacketPopup.showPopupWindow();
                                                }else {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("initPage", "RedpacketDetail");
                                                    bundle.putString("redpacketId", redpacketAttachment.redpacketId);      //传给RN的参数
                                                    LoadRNViewActivity.startRNView(TeamChatActivity.this, "ChatAbout", bundle);
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void requestFailure(String json) {
                                // A failed request is only logged, so the tap has no visible
                                // effect.
                                Log.d(TAG, "requestFailure: "+ json);
                            }
                        },String.class);

                    }else if(customAttachment.getType() == CustomAttachmentType.transfer){                                         //转账
                        TransferAttachment transferAttachment = (TransferAttachment) customAttachment;
                        Bundle bundle = new Bundle();
                        bundle.putString("initPage", "TransferDetail");
                        bundle.putString("transferId", transferAttachment.transferId);
                        LoadRNViewActivity.startRNView(TeamChatActivity.this, "ChatAbout", bundle);

                    }else if(customAttachment.getType() == CustomAttachmentType.card){                                         //名片
                        CardAttachment cardAttachment = (CardAttachment) customAttachment;
                        Bundle bundle = new Bundle();
                        bundle.putString("initPage", "FriendCard");                                    //跳转FriendCard界面
                        bundle.putString("id", cardAttachment.nimId);
                        LoadRNViewActivity.startRNView(TeamChatActivity.this, "ChatAbout", bundle);
                    }
                }else if(message.getMsgType() == MsgTypeEnum.video){                                       //视频信息
                    // Plays from the local path when the file is on this device and from the URL
                    // otherwise.
                    VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                    if(videoAttachment.getPath() != null){
                        PictureSelector.create(TeamChatActivity.this).externalPictureVideo(videoAttachment.getPath());
                    }else {
                        PictureSelector.create(TeamChatActivity.this).externalPictureVideo(videoAttachment.getUrl());
                    }
                }

            }
            @Override
            public void onContentLongPress(Context context, IMMessage message) {                            //信息长按事件
                //弹窗
                Log.d(TAG, "onContentLongPress: "+"长按item");
                // The popup gets the pressed message and this activity as its listener, so the
                // chosen action arrives in onOprate with that message.
                opratePopView = new OpratePopView(TeamChatActivity.this);
                opratePopView.message =message;
                opratePopView.listener = TeamChatActivity.this;
                opratePopView.setOutSideTouchable(true);
                opratePopView.setOutSideDismiss(true);
                opratePopView.showPopupWindow();
            }
        };
        //监听发送的消息
        EventBus.getDefault().register(this);

        redpacketPopup = new RedpacketPopup(this);

        // Marks this session as the one being viewed, again on each resume. onDestroy clears it
        // unless another chat has taken it since.
        MainApplication.mainApplication.chattingSessionID =sessionId;         //保存当前聊天id
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed again on every resume because another chat screen may have swapped in its own
        // listener in the meantime.
        NimUIKit.setSessionListener(sessionListener);
        MainApplication.mainApplication.chattingSessionID = sessionId;

        // Closes the screen if the user is no longer a member. This also covers a removal that
        // happened while the screen was paused and the observer was off.
        if(!team.isMyTeam()){
            finish();
        }
        // Listens for team removal only while this screen is in front.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the removal callback while paused; the membership check in onResume covers any
        // change made meanwhile.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so that events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);

        // Clears the id only if it is still this session's; a chat opened later may already have
        // set its own.
        if (sessionId.equals(MainApplication.mainApplication.chattingSessionID)) {
            MainApplication.mainApplication.chattingSessionID =null;
        }
        // The UIKit keeps the listener, and with it this activity, until another chat hands over
        // its own.
        if (NimUIKitImpl.getSessionListener() == sessionListener) {
            NimUIKit.setSessionListener(null);
        }
    }
    /*EventBue发送的消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A MessageEvent with no message is a signal to reload the list. A message is sent only if
        // it belongs to this session, and messages for other sessions are dropped.
        if(event.message == null){
            if(messageFragment != null){
                messageFragment.refreshMessageList();
            }
        }else if(event.message.getSessionId().equals(sessionId)){
            messageFragment.sendMessage(event.message);
        }
    }
    @Override
    protected void goRNView() {
        //通过 queryTeamBlock 获取具体的 Team 实体
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
        // Once the user has left the team, the info page does not open.
        if(!team.isMyTeam()){
            return;
        }
        Bundle bundle = new Bundle();                                                              //初始化
        bundle.putString("initPage", "GroupChatInfo");
        bundle.putString("id", sessionId);
        LoadRNViewActivity.startRNView(TeamChatActivity.this, "ChatAbout", bundle);
    }

    /**
     * Called for any removed team, but it reacts only to the one shown here: it shows a centred
     * toast and closes the screen.
     */
    Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team t) {
            if(t.getId().equals(sessionId)){
                Toast toast=Toast.makeText(TeamChatActivity.this, "您已退出该群", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                finish();
            }
        }
    };


    @Override
    public void onOprate(String name, final IMMessage message) {               //长按item后选择的操作
        // The action name is compared with the popup's menu labels. The copy action accepts only
        // text, and other types get a refusal toast.
        if(name.equals("复制")){
            if(message.getMsgType() == MsgTypeEnum.text){                      //只有文本能复制
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));          //将文本内容放到系统剪贴板里。
                Toast.makeText(TeamChatActivity.this,"已复制",Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(TeamChatActivity.this,"此消息不可复制",Toast.LENGTH_SHORT).show();
            }

        }else if(name.equals("撤回")){                                            //只能撤回2分钟内的消息
            // Incoming messages are refused at once, with no call to the server.
            if(message.getDirect() == MsgDirectionEnum.In){
                Toast.makeText(TeamChatActivity.this,"撤回失败，只能撤回本人发出的消息",Toast.LENGTH_SHORT).show();
                return;
            }
            // Text, audio and video can be revoked, and images only without a remote extension,
            // which leaves location images out.
            if(message.getMsgType() == MsgTypeEnum.text ||
                    message.getMsgType() == MsgTypeEnum.audio ||
                    message.getMsgType() == MsgTypeEnum.video ||
                    (message.getMsgType() == MsgTypeEnum.image && message.getRemoteExtension() == null)){          //只有文本，语音，视频，本地图片能撤回
                NIMClient.getService(MsgService.class).revokeMessage(message,null,null,true,null).setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        Log.d(TAG, "onResult: "+ code);
                        // Every code other than 200 shows the same time-limit toast, whatever
                        // caused the failure.
                        if(code != 200){
                            Toast.makeText(TeamChatActivity.this,"超过2分钟的消息无法撤回",Toast.LENGTH_SHORT).show();
                        }else{
                            // Removes the revoked message from the list on screen after the server
                            // accepts.
                            messageFragment.messageListPanel.deleteItem(message,false);      //撤回后，从本地列表中删除
                        }
                    }
                });
            }else{
                Toast.makeText(TeamChatActivity.this,"此消息不可撤回",Toast.LENGTH_SHORT).show();
            }
        }else {//删除

            // Any other action name counts as delete; the message is only taken out of the list on
            // screen.
            messageFragment.messageListPanel.deleteItem(message,false);
        }
    }
}
