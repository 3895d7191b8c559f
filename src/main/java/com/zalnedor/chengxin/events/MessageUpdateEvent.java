/*
 * Event object that carries one IM message; it is a separate type from MessageEvent so subscribers
 * can tell the two apart.
 */
package com.zalnedor.chengxin.events;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageUpdateEvent {

    public IMMessage message;

    public MessageUpdateEvent(IMMessage message) {
        this.message = message;
    }

}
