// Stand-in for the NetEase IM SDK: a search hit: a message and how many hits its session has.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgIndexRecord {
    private final IMMessage message;
    private final int count;

    public MsgIndexRecord(IMMessage message, int count) {
        this.message = message;
        this.count = count;
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return message.getContent();
    }

    public long getTime() {
        return message.getTime();
    }

    public IMMessage getMessage() {
        return message;
    }
}
