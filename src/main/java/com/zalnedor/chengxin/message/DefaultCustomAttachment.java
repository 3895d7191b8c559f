/*
 * Catch-all attachment for unknown type numbers. It reports type 0, keeps the whole data object as
 * a JSON string, and parses that string back when packing.
 */
package com.zalnedor.chengxin.message;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // If no data was ever parsed, content is null and this returns null, so the packed
        // envelope has no data key.
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(content);
        } catch (Exception e) {

        }
        return object;
    }

    public String getContent() {
        return content;
    }
}
