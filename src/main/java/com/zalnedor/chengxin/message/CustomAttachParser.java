/*
 * Turns a custom message's JSON into a typed attachment and builds that JSON back. parse reads the
 * integer type, creates the matching subclass, and falls back to DefaultCustomAttachment for types
 * it does not know. It then hands the data object to fromJson. packData, called from
 * CustomAttachment.toJson, builds the same envelope, so output from one side reads back on the
 * other.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type unboxes null and throws, as does unparseable or null input. Either
            // way the attachment is never created, so parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.redpacket:
                    attachment = new RedpacketAttachment();
                    break;
                case CustomAttachmentType.transfer:
                    attachment = new TransferAttachment();
                    break;
                case CustomAttachmentType.card:
                    attachment = new CardAttachment();
                    break;
                case CustomAttachmentType.tip:
                    attachment = new TipAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            // When the data key is missing, null is passed, which fromJson ignores, so the
            // attachment keeps its field defaults.
            attachment.fromJson(data);
        } catch (Exception e) {

        }
        // If fromJson throws, the attachment created above is still returned, with whatever fields
        // were set before the failure.
        return attachment;
    }

    /**
     * Example: type 3 with data {"name":"a"} gives {"type":3,"data":{"name":"a"}}. With null data
     * the data key is left out.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

}
