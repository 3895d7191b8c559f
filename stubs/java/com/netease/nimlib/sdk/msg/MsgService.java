// Stand-in for the NetEase IM SDK: messages, recent contacts and delivery of waiting messages.
package com.netease.nimlib.sdk.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgService {
    private static final long REVOKE_LIMIT = 2 * 60 * 1000;

    /** Stores the message here and leaves a copy in the inbox ("for" = account) of each receiver. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, unlike the SDK, which uses it to resend a stored message; a
        // resent message is kept once (keep skips a uuid already saved), but its inbox copies are
        // added again.
        if (Store.status != StatusCode.LOGINED) return InvocationFuture.fail(1000);
        List<String> receivers = new ArrayList<>();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            JSONObject team = TeamService.team(message.getSessionId());
            if (TeamService.role(team, Store.me) < 0) return InvocationFuture.fail(802);
            for (Object o : team.getJSONArray("members")) {
                String account = ((JSONObject) o).getString("account");
                if (!account.equals(Store.me) && TeamService.role(team, account) >= 0) receivers.add(account);
            }
        } else {
            receivers.add(message.getSessionId());
        }
        keep(message, false);
        // Unlike the SDK, which sends over the network, a copy reaches its receiver only when
        // deliver() runs at that account's login in this store, and until then it waits in the
        // shared inbox.
        for (String account : receivers) {
            JSONObject copy = (JSONObject) message.json().clone();
            copy.remove("localExt");
            Store.arr(Store.db, "inbox").add(copy.fluentPut("for", account));
        }
        return Store.done(null);
    }

    /** Delivers the inbox messages waiting for the logged-in account. */
    public static void deliver() {
        List<IMMessage> got = new ArrayList<>();
        for (Iterator<Object> it = Store.arr(Store.db, "inbox").iterator(); it.hasNext(); ) {
            JSONObject json = (JSONObject) it.next();
            if (!Store.me.equals(json.getString("for"))) continue;
            it.remove();
            json.remove("for");
            IMMessage message = new IMMessage(json, null);
            if (ignored(message)) continue;
            keep(message, true);
            got.add(message);
        }
        Store.save();
        if (got.isEmpty()) return;
        Store.tell("receive", got);
        notify(got);
    }

    private static boolean ignored(IMMessage message) {
        for (IMMessageFilter filter : Store.filters) {
            if (filter.shouldIgnore(message)) return true;
        }
        return false;
    }

    private static void notify(List<IMMessage> got) {
        Context context = Store.context;
        StatusBarNotificationConfig config = Store.notifyConfig;
        if (!Store.notifyOn) return;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) return;
        open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        open.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(got));
        IMMessage last = got.get(got.size() - 1);
        JSONObject sender = Store.user(last.getFromAccount());
        String text = last.json().getString("push");
        int defaults = config == null ? 0 : (config.ring ? Notification.DEFAULT_SOUND : 0) | (config.vibrate ? Notification.DEFAULT_VIBRATE : 0);
        Notification n = new Notification.Builder(context, "NEW_MESSAGE")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(sender == null ? last.getFromAccount() : sender.getString("name"))
                .setContentText(text != null ? text : last.getContent())
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .setDefaults(defaults)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, n);
    }

    /** Saves the message on this device and makes it its session's last message. */
    private static void keep(IMMessage message, boolean incoming) {
        JSONObject json = message.json();
        if (Store.find(msgs(), "uuid", message.getUuid()) == null) msgs().add(json);
        JSONObject r = recent(message.getSessionId(), message.getSessionType());
        if (r == null) {
            r = new JSONObject().fluentPut("id", message.getSessionId()).fluentPut("type", message.getSessionType().getValue());
            Store.arr(Store.local(), "recents").add(r);
        }
        r.put("msg", json.clone());
        if (incoming) r.put("unread", r.getIntValue("unread") + 1);
        Store.tell("recent", Collections.singletonList(new RecentContact(r)));
    }

    private static JSONArray msgs() {
        return Store.arr(Store.local(), "msgs");
    }

    private static JSONObject recent(String id, SessionTypeEnum type) {
        for (Object o : Store.arr(Store.local(), "recents")) {
            JSONObject r = (JSONObject) o;
            if (id.equals(r.getString("id")) && r.getIntValue("type") == type.getValue()) return r;
        }
        return null;
    }

    /** Every message on this device, oldest first. */
    public static List<IMMessage> stored() {
        List<IMMessage> list = new ArrayList<>();
        for (Object o : msgs()) list.add(new IMMessage((JSONObject) o, null));
        list.sort(Comparator.comparingLong(IMMessage::getTime));
        return list;
    }

    public List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = stored();
        list.removeIf(m -> m.getSessionType() != type || !m.getSessionId().equals(sessionId));
        return list;
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            JSONObject json = Store.find(msgs(), "uuid", uuid);
            if (json != null) list.add(new IMMessage(json, null));
        }
        return list;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        for (Object o : Store.arr(Store.local(), "recents")) list.add(new RecentContact((JSONObject) o));
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return InvocationFuture.ok(list);
    }

    public void deleteRecentContact2(String id, SessionTypeEnum type) {
        Store.arr(Store.local(), "recents").remove(recent(id, type));
        Store.save();
    }

    public void clearUnreadCount(String id, SessionTypeEnum type) {
        JSONObject r = recent(id, type);
        if (r == null) return;
        r.put("unread", 0);
        Store.save();
        Store.tell("recent", Collections.singletonList(new RecentContact(r)));
    }

    public void clearChattingHistory(String id, SessionTypeEnum type) {
        for (IMMessage m : queryMessageListBySessionBlock(id, type)) msgs().remove(m.json());
        Store.save();
    }

    public void deleteChattingHistory(IMMessage message) {
        drop(msgs(), message.getUuid());
        Store.save();
    }

    /** Keeps the local extension of the message given (it may be a copy). */
    public void updateIMMessage(IMMessage message) {
        JSONObject json = Store.find(msgs(), "uuid", message.getUuid());
        if (json == null) return;
        json.put("localExt", message.json().get("localExt"));
        Store.save();
    }

    /** Own messages only, within 2 minutes of sending (else 508); removed from every device and inbox. */
    public InvocationFuture<Void> revokeMessage(IMMessage message, String apnsText, Map<String, Object> payload, boolean count, String postscript) {
        // apnsText, payload, count and postscript are ignored, and no revoke event goes to
        // observers, unlike the SDK, which uses them for the push and the other side's revoke
        // notice.
        if (message.getDirect() != MsgDirectionEnum.Out || Store.find(msgs(), "uuid", message.getUuid()) == null) return InvocationFuture.fail(404);
        if (System.currentTimeMillis() - message.getTime() > REVOKE_LIMIT) return InvocationFuture.fail(508);
        for (Object device : Store.obj(Store.db, "local").values()) drop(Store.arr((JSONObject) device, "msgs"), message.getUuid());
        drop(Store.arr(Store.db, "inbox"), message.getUuid());
        return Store.done(null);
    }

    private static void drop(JSONArray list, String uuid) {
        list.removeIf(o -> uuid.equals(((JSONObject) o).getString("uuid")));
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        Store.filters.add(filter);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Store.parser = parser;
    }
}
