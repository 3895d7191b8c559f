/*
 * Red packet attachment of type 1. It carries an id and a description under the keys "redpacketId"
 * and "content", and MsgViewHolderRedpacket shows that description text.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSONObject;

public class RedpacketAttachment extends CustomAttachment {

    public String redpacketId;//红包id
    public String content;// 红包描述


    public RedpacketAttachment() {
        super(CustomAttachmentType.redpacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        redpacketId = data.getString("redpacketId");
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("redpacketId", redpacketId);
        data.put("content", content);
        return data;
    }
}
