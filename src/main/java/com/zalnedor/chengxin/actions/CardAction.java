/*
 * Chat panel button that opens the React Native friend picker for sending a contact card.
 */
package com.zalnedor.chengxin.actions;

import android.os.Bundle;

import com.zalnedor.chengxin.LoadRNViewActivity;
import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class CardAction extends BaseAction {

    public CardAction(){
        super(R.mipmap.btn_card_50_black, R.string.card_action);
    }

    @Override
    public void onClick() {
        Bundle bundle = new Bundle();
        bundle.putString("initPage", "SelectFriend");
        // The session id and the numeric session type let the picker page know which chat the card
        // is for.
        bundle.putString("sessionId", getAccount());
        bundle.putInt("sessionType",getSessionType().getValue());
        LoadRNViewActivity.startRNView(getActivity(), "ChatAbout", bundle);
    }
}
