// Stand-in for the NetEase IM SDK: makes outgoing messages from the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return create(sessionId, type, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        return create(sessionId, type, MsgTypeEnum.image, "[图片]", new ImageAttachment(file(file, displayName)));
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum type, File file, long duration, int width, int height, String displayName) {
        JSONObject json = file(file, displayName).fluentPut("duration", duration).fluentPut("width", width).fluentPut("height", height);
        return create(sessionId, type, MsgTypeEnum.video, "[视频]", new VideoAttachment(json));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        return create(sessionId, type, MsgTypeEnum.custom, content, attachment);
    }

    private static JSONObject file(File file, String displayName) {
        return new JSONObject().fluentPut("path", file.getPath()).fluentPut("name", displayName);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        JSONObject json = new JSONObject().fluentPut("uuid", UUID.randomUUID().toString()).fluentPut("from", Store.me)
                .fluentPut("to", sessionId).fluentPut("type", type.getValue()).fluentPut("msgType", msgType.name())
                .fluentPut("content", content).fluentPut("time", System.currentTimeMillis());
        if (attachment != null) json.put("attach", attachment.toJson(false));
        return new IMMessage(json, attachment);
    }
}
