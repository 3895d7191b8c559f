// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;

import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** The message part of a chat screen (a plain object here): sends, refreshes and redraws messages. */
public class MessageFragment {
    public final MessageListPanelEx messageListPanel;

    public MessageFragment(Context context, String sessionId, SessionTypeEnum sessionType) {
        messageListPanel = new MessageListPanelEx(context, sessionId, sessionType);
    }

    /** Sends through the SDK, then shows the message. */
    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messageListPanel.addItem(message);
    }

    /** Reloads the session's messages from the store. */
    public void refreshMessageList() {
        messageListPanel.load(null);
    }

    /** Redraws the row of that message. */
    public void updateMsg(IMMessage message) {
        messageListPanel.refreshItem(message);
    }
}
