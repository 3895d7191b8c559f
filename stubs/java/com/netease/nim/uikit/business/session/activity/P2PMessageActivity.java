// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** One-to-one chat; the title is the peer's display name, settings call goRNView(1, null). */
public class P2PMessageActivity extends BaseMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected String loadSession() {
        return UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P);
    }

    @Override
    protected void onSettingsClicked() {
        goRNView(1, null);
    }

    /** Hook for the app: opens its page of the given type. */
    protected void goRNView(int type, Bundle extraData) {
    }
}
