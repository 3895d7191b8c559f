/*
 * Holds a contact card carried in a custom message as four strings. parseData and packData use the
 * same four JSON keys, so a card keeps its values through a pack and parse round trip.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSONObject;

public class CardAttachment extends CustomAttachment {
    public String sxId;
    public String icon;
    public String name;
    public String nimId;

    public CardAttachment() {
        super(CustomAttachmentType.card);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A key missing from data leaves its field null, because getString returns null for absent
        // keys.
        this.sxId = data.getString("sxId");
        this.icon = data.getString("icon");
        this.name = data.getString("name");
        this.nimId = data.getString("nimId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sxId",this.sxId);
        data.put("icon",this.icon);
        data.put("name",this.name);
        data.put("nimId",this.nimId);
        return data;
    }
}
