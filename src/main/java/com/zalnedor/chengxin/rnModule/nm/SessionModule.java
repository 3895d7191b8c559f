/*
 * React Native native module that lets JS list recent sessions, delete sessions or their history,
 * run full-text message search and clear unread counts through the NIM SDK. Listing and search
 * results are enriched with MetaInfoUtil user or team maps and returned as Gson JSON strings
 * rather than bridge maps. The constructor registers an observer on recent-contact changes, which
 * only emits "recent_contact_update" with no payload, so JS is expected to call
 * queryRecentContacts again. JS passes session types as ints where 0 means P2P and any other value
 * means Team.
 */
package com.zalnedor.chengxin.rnModule.nm;

import android.util.Log;

import com.zalnedor.chengxin.message.CustomAttachment;
import com.zalnedor.chengxin.message.CustomAttachmentType;
import com.zalnedor.chengxin.message.TipAttachment;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionModule extends ReactContextBaseJavaModule {
    private static final String TAG = "SessionModule";

    /**
     * Kept so the observer can reach the JS event emitter.
     */
    private final ReactApplicationContext context;

    public SessionModule(ReactApplicationContext reactContext) {
        context = reactContext;
        // The messageObserver field initializer has already run before this constructor body, so
        // the observer passed here is non-null; true registers it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver,true);
    }

    @ReactMethod
    public void queryRecentContacts(final Promise promise){
        // Resolves with the filtered JSON string from recentsToJson only for code 200 with a
        // non-null list. Any other result rejects with the numeric code turned into a string.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // 200 = success
                if (code == 200 && recents != null) {
                    promise.resolve(recentsToJson(recents));
                } else {
                    promise.reject(code +"","获取失败");
                }

            }
        });
    }

    @ReactMethod
    public void deleteSession(ReadableArray array,final Promise promise){
        int length = array.size();
        for (int i = 0; i < length; i++){
            ReadableMap map = array.getMap(i);
            String id = map.getString("id");
            SessionTypeEnum type;
            if(map.getInt("sessionType") == 0){
                type = SessionTypeEnum.P2P;
            } else {
                type = SessionTypeEnum.Team;
            }
            NIMClient.getService(MsgService.class).deleteRecentContact2(id,type);
            NIMClient.getService(MsgService.class).clearChattingHistory(id,type);
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void deleteHistroy(String id,int sessionType,final Promise promise){
        SessionTypeEnum type;
        if(sessionType == 0){
            type = SessionTypeEnum.P2P;
        } else {
            type = SessionTypeEnum.Team;
        }
        NIMClient.getService(MsgService.class).clearChattingHistory(id,type);
        promise.resolve(true);
    }

    @ReactMethod
    public void gloabalSearch(String keyword, final Promise promise){
        NIMClient.getService(LuceneService.class).searchAllSession(keyword,100).setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param){
                List<Map<String,Object>> maps = new ArrayList<>();
                for(MsgIndexRecord record: param){
                    Log.d(TAG, "onSuccess: " + record.getSessionId() + " "+
                            record.getCount() + " " + record.getText() + " " + "");
                    Map<String,Object> map = new HashMap<>();
                    int count = record.getCount();
                    int sessionType = record.getSessionType().getValue();
                    map.put("count",count);
                    map.put("sessionType",sessionType);
                    // The SDK enum value 0 is treated as P2P and everything else as a team,
                    // matching the int convention JS uses.
                    if(sessionType == 0){
                        map.put("user",MetaInfoUtil.userInfo(record.getSessionId()));
                    } else {
                        map.put("team",MetaInfoUtil.teamInfo(record.getSessionId()));
                    }
                    maps.add(map);
                }
                String str = new Gson().toJson(maps);
                Log.d(TAG, "gloabalSearch: " + maps);
                promise.resolve(str);

            }

            @Override
            public void onFailed(int i){
                promise.reject("","");

            }

            @Override
            public void onException(Throwable throwable){
                promise.reject("","");

            }
        });
    }

    @ReactMethod
    public void searchSessionHistory(String id,String keyword, int sessionType, final Promise promise){
        SessionTypeEnum type;
        if(sessionType == 0){
            type = SessionTypeEnum.P2P;
        } else {
            type = SessionTypeEnum.Team;
        }
        NIMClient.getService(LuceneService.class).searchSession(id,type,keyword)
                .setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param){
                List<Map<String,Object>> maps = new ArrayList<>();
                for(MsgIndexRecord record: param){
                    Log.d(TAG, "onSuccess: " + record.getSessionId() + " "+
                            record.getCount() + " " + record.getText() + " " + "");
                    Map<String,Object> map = new HashMap<>();
                    int sessionType = record.getSessionType().getValue();
                    map.put("content",record.getText());
                    map.put("sessionType",sessionType);
                    map.put("time",record.getTime());
                    map.put("msgId",record.getMessage().getUuid());
                    if(sessionType == 0){
                        map.put("user",MetaInfoUtil.userInfo(record.getSessionId()));
                    } else {
                        map.put("team",MetaInfoUtil.teamInfo(record.getSessionId()));
                    }
                    maps.add(map);
                }
                String str = new Gson().toJson(maps);
                Log.d(TAG, "searchSessionHistory: " + maps);
                promise.resolve(str);

            }

            @Override
            public void onFailed(int i){
                promise.reject("","");

            }

            @Override
            public void onException(Throwable throwable){
                promise.reject("","");

            }
        });
    }

    @ReactMethod
      public void markAllMessagesReadInSession(String sessionId,int sessionType){
        SessionTypeEnum type;
        if(sessionType == 0){
            type = SessionTypeEnum.P2P;
        } else {
            type = SessionTypeEnum.Team;
        }

        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId,type);
    }

    /**
     * Turns recent contacts into a JSON array, replacing custom and some image previews with
     * labels. It keeps team sessions only when the team is found and isMyTeam is true. Every
     * non-team session is kept only when the contact is a friend.
     */
    private String recentsToJson(List<RecentContact> recents){
        List<Map<String,Object>> maps = new ArrayList<>();
        for(RecentContact cnt :recents){
            Map<String,Object> map = new HashMap<>();
            String id = cnt.getContactId();
            int sessionType = cnt.getSessionType().getValue();
            String content = cnt.getContent();
            long time = cnt.getTime();
            int unReadCount = cnt.getUnreadCount();
            map.put("id",id);
            map.put("sessionType",sessionType);
            map.put("content",content);
            map.put("time",time);
            map.put("unReadCount",unReadCount);
            String contactId = cnt.getContactId();
            if(cnt.getSessionType() == SessionTypeEnum.P2P){
                map.put("user",MetaInfoUtil.userInfo(contactId));
            } else if(cnt.getSessionType() == SessionTypeEnum.Team){
                map.put("team",MetaInfoUtil.teamInfo(contactId));
            }

            // Every custom attachment is cast to CustomAttachment. Red packet, transfer and card
            // types get fixed labels, tip builds a red-packet-claimed sentence, and any other type
            // or a null attachment blanks the preview.
            if(cnt.getMsgType() == MsgTypeEnum.custom){
                CustomAttachment attachment = (CustomAttachment)cnt.getAttachment();

                if(attachment != null){
                    if(attachment.getType() == CustomAttachmentType.redpacket){
                        content = "[红包]";
                    } else if(attachment.getType() == CustomAttachmentType.transfer){
                        content = "[转账]";
                    } else if(attachment.getType() == CustomAttachmentType.card){
                        content = "[名片]";
                    } else if(attachment.getType() == CustomAttachmentType.tip){
                        TipAttachment tipAttachment = (TipAttachment)cnt.getAttachment();
                        String sender;
                        String receiver;
                        // In P2P the names are user display names; in teams they come from
                        // TeamHelper's per-team display names excluding me.
                        if(cnt.getSessionType() == SessionTypeEnum.P2P){
                            sender = UserInfoHelper.getUserDisplayName(tipAttachment.sendAccount);
                            receiver = UserInfoHelper.getUserDisplayName(cnt.getFromAccount());
                        } else {
                            sender = TeamHelper.getDisplayNameWithoutMe(cnt.getContactId(), tipAttachment.sendAccount);
                            receiver = TeamHelper.getDisplayNameWithoutMe(cnt.getContactId(),cnt.getFromAccount());
                        }
                        if(cnt.getFromAccount().equals(NimUIKit.getAccount())){
                            Log.d(TAG, "recentsToJson: 11111");
                            content = "你领取了" + sender +"的红包";
                        } else if(tipAttachment.sendAccount.equals(NimUIKit.getAccount())){
                            Log.d(TAG, "recentsToJson: 22222");
                            content = receiver + "领取了你的红包";
                        } else {
                            Log.d(TAG, "recentsToJson: 333333");
                            content = receiver + "领取了" + sender +"的红包";
                        }
                    } else {
                        content = "";
                    }
                } else {
                    content = "";
                }
                map.put("content",content);
            }

            // An image preview is relabelled "[位置]" when the session's latest message, loaded by
            // its uuid, carries a remote extension. Otherwise the SDK content stays.
            if(cnt.getMsgType() == MsgTypeEnum.image){
                List<String> messageIds = new ArrayList<>();
                messageIds.add(cnt.getRecentMessageId());
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIds);
                if(messages != null && messages.size() >0 && messages.get(0).getRemoteExtension()!= null){
                    map.put("content","[位置]");
                }
            }
            if(cnt.getSessionType() == SessionTypeEnum.Team ){
                Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contactId);
                if(team != null && team.isMyTeam()){
                    maps.add(map);
                }
                // Skips the friend check below, which is meant for non-team sessions.
                continue;
            }

            if(NIMClient.getService(FriendService.class).isMyFriend(cnt.getContactId())){
                maps.add(map);
            }
        }
        String str = new Gson().toJson(maps);
        Log.d(TAG, "recentsToJson: "+ maps);
        return str;
    }

    /**
     * Ignores the changed list itself and only tells JS that the recent list changed.
     */
    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            Log.d(TAG, "onEvent: 会话列表更新了-----");
            SessionModule.this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("recent_contact_update",null);
        }
    };

    /**
     * The returned TAG, "SessionModule", is the name JS uses to reach this module.
     */
    @Override
    public String getName() {
        return TAG;
    }
}
