package com.zalnedor.chengxin.message;

/**
 * These values are written under the type key and matched by CustomAttachParser. The value 0 is
 * taken by DefaultCustomAttachment.
 */
public interface CustomAttachmentType {
    // 红包
    int redpacket = 1;
    // 转账
    int transfer = 2;
    // 名片
    int card = 3;
    //tip
    int tip = 4;
}
