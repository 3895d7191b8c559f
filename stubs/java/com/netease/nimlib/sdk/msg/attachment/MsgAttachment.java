// Stand-in for the NetEase IM SDK: a message's attachment; toJson(false) is what the store keeps.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
