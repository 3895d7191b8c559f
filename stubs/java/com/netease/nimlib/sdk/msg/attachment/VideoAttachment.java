// Stand-in for the NetEase IM SDK: a video (its json also holds duration, width, height).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class VideoAttachment extends FileAttachment {
    public VideoAttachment(JSONObject json) {
        super(json);
    }
}
