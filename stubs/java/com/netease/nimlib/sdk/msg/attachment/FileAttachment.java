// Stand-in for the NetEase IM SDK: a file sent with a message (local path, remote url, display name).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected final JSONObject json;

    public FileAttachment(JSONObject json) {
        this.json = json;
    }

    public String getPath() {
        return json.getString("path");
    }

    public String getUrl() {
        return json.getString("url");
    }

    public String getDisplayName() {
        return json.getString("name");
    }

    @Override
    public String toJson(boolean send) {
        return json.toJSONString();
    }
}
