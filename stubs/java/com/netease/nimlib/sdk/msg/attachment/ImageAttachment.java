// Stand-in for the NetEase IM SDK: a picture.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(JSONObject json) {
        super(json);
    }
}
