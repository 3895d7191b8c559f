// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Taps on message rows. */
public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    void onContentLongPress(Context context, IMMessage message);

    void onContentClicked(Context context, IMMessage message);

    void onAckMsgClicked(Context context, IMMessage message);
}
