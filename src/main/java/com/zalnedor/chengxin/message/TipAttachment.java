/*
 * Tip attachment of type 4 that carries only the account of the item's sender. MsgViewHolderTip
 * takes the claimer from the message's own from-account.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSONObject;

public class TipAttachment extends CustomAttachment {

    /**
     * The "" default lasts only until parseData runs, which stores null if the key is missing.
     */
    public String sendAccount = "";

    public TipAttachment() {
        super(CustomAttachmentType.tip);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.sendAccount = data.getString("sendAccount");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sendAccount", this.sendAccount);
        return  data;
    }
}
