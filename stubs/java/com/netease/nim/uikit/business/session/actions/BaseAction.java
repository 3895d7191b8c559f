// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/** One button of a chat's action bar. The chat screen tells it its activity, account and session type before onClick(). */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient Activity activity;
    private transient MessageFragment messageFragment;
    private String account;
    private SessionTypeEnum sessionType;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Activity activity, String account, SessionTypeEnum sessionType, MessageFragment messageFragment) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.messageFragment = messageFragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAccount() {
        return account;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** Sends through the chat screen, which shows the message. */
    public void sendMessage(IMMessage message) {
        messageFragment.sendMessage(message);
    }

    public abstract void onClick();
}
