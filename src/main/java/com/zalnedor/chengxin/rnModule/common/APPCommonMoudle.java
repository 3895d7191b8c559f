/*
 * Bridge module exposing chat actions to JavaScript. goChat opens a native P2P or team chat with
 * its own attachment-action panel, optionally targeting a message found by UUID. The send methods
 * build custom red-packet, transfer and card messages. They either post them to EventBus
 * subscribers as MessageEvents or send them directly through MsgService. A received state is
 * recorded by writing isReceive=YES into a message's local extension and persisting it.
 * updateNoticeSetting maps stored JSON preferences onto NIM status-bar notification settings.
 */
package com.zalnedor.chengxin.rnModule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zalnedor.chengxin.MainApplication;
import com.zalnedor.chengxin.P2PChatActivity;
import com.zalnedor.chengxin.TeamChatActivity;
import com.zalnedor.chengxin.actions.CamreaAction;
import com.zalnedor.chengxin.actions.CardAction;
import com.zalnedor.chengxin.actions.LocationAction;
import com.zalnedor.chengxin.actions.PhotoAlbumAction;
import com.zalnedor.chengxin.actions.RedpacketAction;
import com.zalnedor.chengxin.actions.TransferAction;
import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.events.MessageUpdateEvent;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.RedpacketAttachment;
import com.zalnedor.chengxin.message.TransferAttachment;
import com.zalnedor.chengxin.rnModule.nm.MetaInfoUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class APPCommonMoudle extends ReactContextBaseJavaModule {
    private static final String TAG = "APPCommonMoudle";
    /**
     * Kept so that each call can look up the activity that is current at that moment rather than
     * at construction.
     */
    private ReactApplicationContext reactContext;
    public APPCommonMoudle(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    /**
     * 启动聊天
     * @param nimId
     * @param sessionType
     * @param messageUuid
     */
    @ReactMethod
    public void goChat(String nimId, int sessionType, String messageUuid){
        //根据messageUuid拿到IMMessage
        IMMessage message = null;
        // A null messageUuid, or a UUID with no local match, leaves message null, and the chat
        // opens without a target message.
        if(messageUuid != null){
            List<String> uuids = new ArrayList<>();
            uuids.add(messageUuid);
            List<IMMessage> query = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if(query != null && query.size() > 0){
                message = query.get(0);
            }
        }

        // sessionType 0 means P2P and any other value means team. The P2P panel gets six actions
        // including transfer. The team panel gets five and has no transfer.
        if(sessionType == 0){
            SessionCustomization customization = new SessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new PhotoAlbumAction());
            actions.add(new CamreaAction());
            actions.add(new RedpacketAction());
            actions.add(new TransferAction());
            actions.add(new CardAction());
            actions.add(new LocationAction());
            customization.actions = actions;
            P2PChatActivity.startChat(reactContext.getCurrentActivity(),nimId,customization,message);
        }else{
            Team team =  NIMClient.getService(TeamService.class).queryTeamBlock(nimId);
            // Only a team found locally with isMyTeam true opens. Otherwise a centred short toast
            // is shown and no chat starts.
            if(team != null && team.isMyTeam()){
                SessionCustomization customization = new SessionCustomization();
                ArrayList<BaseAction> actions = new ArrayList<>();
                actions.add(new PhotoAlbumAction());
                actions.add(new CamreaAction());
                actions.add(new RedpacketAction());
                actions.add(new CardAction());
                actions.add(new LocationAction());
                customization.actions = actions;
                TeamChatActivity.startChat(reactContext.getCurrentActivity(),nimId,customization,message);
            }else {
                Toast toast = Toast.makeText(reactContext.getCurrentActivity(), "您已退出该群", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * 原生页面POP
     */
    @ReactMethod
    public void nativeNavPop(){
        // Finishes whatever activity MainApplication currently holds as topActivity. It does
        // nothing when none is held.
        if(MainApplication.topActivity != null){
            MainApplication.topActivity.finish();
        }
    }


    @ReactMethod
    public void sendRedpacket(String sessionId,int sessionType, String redpacketId, String content, Promise promise){
        RedpacketAttachment attachment = new RedpacketAttachment();
        attachment.redpacketId = redpacketId;
        attachment.content = content;
        // Nothing is sent here. The message goes to EventBus subscribers as a MessageEvent, and
        // the promise resolves as soon as it is posted.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, (sessionType == 0 ? SessionTypeEnum.P2P  : SessionTypeEnum.Team), "[红包]", attachment);
        EventBus.getDefault().post(new MessageEvent(message));
        promise.resolve(true);
    }

    @ReactMethod
    public void sendTransfer(String sessionId, String transferId, String content, String money, String msgId, Promise promise){
        TransferAttachment attachment = new TransferAttachment();
        attachment.transferId = transferId;
        attachment.content = content;
        attachment.money = money;
        attachment.msgId = msgId;
        // Transfers are always built as P2P messages, whatever kind of session sessionId names.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, "[转账]", attachment);
        //收款成功，更改消息内容，并且通知会话界面显示“已经领取”
        if(msgId != null){
            List<String> uuids = new ArrayList<>();
            uuids.add(msgId);
            List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if(msgs.size() > 0){
                IMMessage msg = msgs.get(0);
                Map<String,Object> map = new HashMap<>();
                map.put("isReceive","YES");
                msg.setLocalExtension(map);
                NIMClient.getService(MsgService.class).updateIMMessage(msg);
                EventBus.getDefault().post(new MessageUpdateEvent(msg));
            }
        }
        EventBus.getDefault().post(new MessageEvent(message));
        promise.resolve(true);
    }

    @ReactMethod
    public void sendCard(int sendMode, String sessionId, int sessionType, String nimId, String sxId, String remark, Promise promise){
        // The icon, name and sxId on the card all come from the MetaInfoUtil lookup for nimId.
        Map<String,Object> userInfo = MetaInfoUtil.userInfo(nimId);
        CardAttachment attachment = new CardAttachment();
        attachment.icon = (String) userInfo.get("icon");
        attachment.name = (String) userInfo.get("name");
        attachment.nimId = nimId;
        attachment.sxId = (String) userInfo.get("sxId");
        SessionTypeEnum sType;
        if(sessionType == 0){
            sType = SessionTypeEnum.P2P;
        }else {
            sType = SessionTypeEnum.Team;
        }
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sType, "[名片]", attachment);
        // sendMode 2 posts the card and then the optional remark as two MessageEvents, in that
        // order. Any other mode sends both straight through MsgService, card first, with false as
        // the second argument.
        if(sendMode == 2){
            EventBus.getDefault().post(new MessageEvent(message));
            // A null or empty remark sends only the card.
            if(remark != null && remark.length() > 0){
                IMMessage addFriendMsg =  MessageBuilder.createTextMessage(sessionId,sType,remark);
                EventBus.getDefault().post(new MessageEvent(addFriendMsg));
            }

        }else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            if(remark != null && remark.length() > 0){
                IMMessage addFriendMsg = MessageBuilder.createTextMessage(sessionId,sType,remark);
                NIMClient.getService(MsgService.class).sendMessage(addFriendMsg,false);
            }
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void updateMessage(){
        // Acts only on a pending updateMsg whose local extension is still null, so a message
        // already marked is not rewritten. The field is cleared after persisting, so a second call
        // does nothing.
        if ((MainApplication.mainApplication.updateMsg != null) && (MainApplication.mainApplication.updateMsg.getLocalExtension() == null)){
            Map<String,Object> map = new HashMap<>();
            map.put("isReceive","YES");
            MainApplication.mainApplication.updateMsg.setLocalExtension(map);
            NIMClient.getService(MsgService.class).updateIMMessage(MainApplication.mainApplication.updateMsg);
            MainApplication.mainApplication.updateMsg = null;
            EventBus.getDefault().post(new MessageEvent(null));
        }
    }

    @ReactMethod
    public void updateNoticeSetting(){
        SharedPreferences preferences = MainApplication.mainApplication.getSharedPreferences("react-native-sharepreference",Context.MODE_PRIVATE);
        String jsonStr = preferences.getString("message_notice_key",null);
        // With no saved settings, notifications are switched on with both ring and vibrate.
        if(jsonStr == null){
            StatusBarNotificationConfig configs = new StatusBarNotificationConfig();
            configs.ring = true;
            configs.vibrate = true;
            NIMClient.updateStatusBarNotificationConfig(configs);
            NIMClient.toggleNotification(true);
        }else {
            try {
                // Expects string fields noticeFlag, useVoice and useVibrator. If any is missing, a
                // JSONException is thrown and printed, and the current notification settings stay
                // unchanged.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String noticeFlag = jsonObject.getString("noticeFlag");
                String useVoice = jsonObject.getString("useVoice");
                String useVibrator = jsonObject.getString("useVibrator");
                // Only the exact string YES enables an option. For example, noticeFlag YES,
                // useVoice NO and useVibrator YES gives notifications on, ring off and vibrate on.
                // Any noticeFlag other than YES turns notifications off.
                if (noticeFlag.equals("YES")) {
                    StatusBarNotificationConfig configs = new StatusBarNotificationConfig();
                    if (useVoice.equals("YES")) {
                        configs.ring = true;
                    } else {
                        configs.ring = false;
                    }

                    if (useVibrator.equals("YES")) {
                        configs.vibrate = true;
                    } else {
                        configs.vibrate = false;
                    }

                    NIMClient.updateStatusBarNotificationConfig(configs);
                    NIMClient.toggleNotification(true);
                } else {//不需要通知
                    NIMClient.toggleNotification(false);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        // This is the name JavaScript uses for the module, so changing TAG changes how JS callers
        // reach it.
        return TAG;
    }

    /**
     * Turns a JSON object into a Gson-serialized list with one map per top-level field, holding
     * that field's key and value. For example, {"a":1} becomes a one-element list whose map has
     * key "a" and value 1. Any parse failure is printed and null is returned.
     */
    private String getCRMString(String msg){
        List<Map<String,Object>> needData = new ArrayList<>();
        try {
            JSONObject object =  new JSONObject(msg);
            Iterator<String> it = object.keys();
            while (it.hasNext()){
                String k = it.next();
                Object v = object.get(k);
                Map<String,Object> tmp = new HashMap<>();
                tmp.put("key",k);
                tmp.put("value",v);
                needData.add(tmp);
            }

            Gson gson = new Gson();
            String res = gson.toJson(needData);
            Log.d(TAG, "getCRMString: " + res);
            return  res;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
