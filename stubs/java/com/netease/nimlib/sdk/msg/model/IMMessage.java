// Stand-in for the NetEase IM SDK: a message, a view on its JSON in the store.
package com.netease.nimlib.sdk.msg.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/** JSON keys: uuid, from, to (account or team id), type (session), msgType, content, time, attach, remoteExt, localExt, push. */
public class IMMessage implements Serializable {
    private final JSONObject json;
    private MsgAttachment attachment;

    public IMMessage(JSONObject json, MsgAttachment attachment) {
        this.json = json;
        this.attachment = attachment;
    }

    public JSONObject json() {
        return json;
    }

    public String getUuid() {
        return json.getString("uuid");
    }

    public String getFromAccount() {
        return json.getString("from");
    }

    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.values()[json.getIntValue("type")];
    }

    /** The other account for P2P, the team id for teams. */
    public String getSessionId() {
        boolean p2pIn = getSessionType() == SessionTypeEnum.P2P && getDirect() == MsgDirectionEnum.In;
        return p2pIn ? getFromAccount() : json.getString("to");
    }

    public MsgDirectionEnum getDirect() {
        return Store.me != null && Store.me.equals(getFromAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.valueOf(json.getString("msgType"));
    }

    public String getContent() {
        return json.getString("content");
    }

    public long getTime() {
        return json.getLongValue("time");
    }

    /**
     * An audio message gets a null attachment in this stub, as only custom, image and video
     * messages are parsed, unlike the SDK, which gives an AudioAttachment.
     */
    public MsgAttachment getAttachment() {
        if (attachment == null && json.get("attach") != null) {
            MsgTypeEnum type = getMsgType();
            if (type == MsgTypeEnum.custom && Store.parser != null) attachment = Store.parser.parse(json.getString("attach"));
            if (type == MsgTypeEnum.image) attachment = new ImageAttachment(json.getJSONObject("attach"));
            if (type == MsgTypeEnum.video) attachment = new VideoAttachment(json.getJSONObject("attach"));
        }
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return json.getJSONObject("remoteExt");
    }

    public void setRemoteExtension(Map<String, Object> extension) {
        json.put("remoteExt", extension == null ? null : new JSONObject(extension));
    }

    public Map<String, Object> getLocalExtension() {
        return json.getJSONObject("localExt");
    }

    public void setLocalExtension(Map<String, Object> extension) {
        json.put("localExt", extension == null ? null : new JSONObject(extension));
    }

    public void setPushContent(String text) {
        json.put("push", text);
    }
}
