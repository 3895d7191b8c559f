/*
 * Chat panel button that opens the location-sending screen for the current chat.
 */
package com.zalnedor.chengxin.actions;

import android.content.Intent;

import com.zalnedor.chengxin.LocationSendActivity;
import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class LocationAction extends BaseAction {
    public LocationAction(){
        super(R.mipmap.btn_location_50_black, R.string.location_action);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), LocationSendActivity.class);
        // The "sessionId" and "type" extras carry the chat's account and its session type as an
        // int.
        intent.putExtra("sessionId", getAccount());
        intent.putExtra("type", getSessionType().getValue());
        getActivity().startActivity(intent);
    }
}
