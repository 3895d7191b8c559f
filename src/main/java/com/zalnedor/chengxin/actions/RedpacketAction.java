/*
 * Chat panel button that opens the React Native red packet page matching the session type.
 * One-to-one chats get the P2P page, and every other session type gets the group page. Both
 * receive the session account as "sessionId".
 */
package com.zalnedor.chengxin.actions;

import android.os.Bundle;

import com.zalnedor.chengxin.LoadRNViewActivity;
import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 红包
 */
public class RedpacketAction extends BaseAction {

    public RedpacketAction(){

        super(R.mipmap.btn_redpacket_50_black, R.string.redpacket_title);
    }

    @Override
    public void onClick() {
        // Only P2P sessions go to the P2P page, so team chats and any other type fall through to
        // the group page.
        if(getSessionType() == SessionTypeEnum.P2P){
            Bundle bundle = new Bundle();
            bundle.putString("initPage", "SendP2PRedpacket");
            bundle.putString("sessionId", getAccount());
            LoadRNViewActivity.startRNView(getActivity(), "ChatAbout", bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("initPage", "SendGroupRedpacket");
            bundle.putString("sessionId", getAccount());
            LoadRNViewActivity.startRNView(getActivity(), "ChatAbout", bundle);
        }

    }
}
