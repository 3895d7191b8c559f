// Stand-in for the NetEase IM SDK: a session in the recent list: {id, type, unread, msg (copy of the last message)}.
package com.netease.nimlib.sdk.msg.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final JSONObject json;
    private final IMMessage last;

    public RecentContact(JSONObject json) {
        this.json = json;
        last = new IMMessage(json.getJSONObject("msg"), null);
    }

    public String getContactId() {
        return json.getString("id");
    }

    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.values()[json.getIntValue("type")];
    }

    public int getUnreadCount() {
        return json.getIntValue("unread");
    }

    public String getContent() {
        return last.getContent();
    }

    public long getTime() {
        return last.getTime();
    }

    public MsgTypeEnum getMsgType() {
        return last.getMsgType();
    }

    public MsgAttachment getAttachment() {
        return last.getAttachment();
    }

    public String getFromAccount() {
        return last.getFromAccount();
    }

    public String getRecentMessageId() {
        return last.getUuid();
    }
}
