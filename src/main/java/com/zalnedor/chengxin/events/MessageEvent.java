/*
 * Event object that carries one IM message to whoever subscribes to it.
 */
package com.zalnedor.chengxin.events;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageEvent {

    public IMMessage message;

    public MessageEvent(IMMessage message) {
        this.message = message;
    }

}
