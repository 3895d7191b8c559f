// Stand-in for the NetEase IM SDK: turns stored custom attachments back into objects.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
