/*
 * Transfer attachment of type 2 carrying an id, a note, an amount kept as a string, and an
 * optional msgId. The transfer row shows the received-money state whenever msgId is set.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSONObject;

public class TransferAttachment extends CustomAttachment {

    public String transferId;//转账id
    public String content;// 说明
    public String money; //转账金额
    public String msgId; //收钱消息的id

    public TransferAttachment() {
        super(CustomAttachmentType.transfer);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.transferId = data.getString("transferId");
        this.content = data.getString("content");
        this.money = data.getString("money");
        this.msgId = data.getString("msgId");
    }

    @Override
    public JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("transferId", transferId);
        data.put("content", content);
        data.put("money", money);
        // An unset msgId writes no key, so parsing the result gives null again and the row does
        // not show "已收款".
        if (this.msgId != null) {
            data.put("msgId", this.msgId);
        }
        return data;
    }
}
