/*
 * Chat panel button that opens the React Native transfer page for the current chat, passing its
 * account as "sessionId".
 */
package com.zalnedor.chengxin.actions;

import android.os.Bundle;
import android.util.Log;

import com.zalnedor.chengxin.LoadRNViewActivity;
import com.zalnedor.chengxin.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * 转账
 */
public class TransferAction extends BaseAction {
    private static final String TAG = "TransferAction";

    public TransferAction() {
        super(R.mipmap.btn_transfer_50_black, R.string.transfer_action);
    }

    @Override
    public void onClick() {
        Log.d(TAG, "onClick: " + getAccount());

        // The same transfer page opens whatever the session type, because the type is not passed.
        Bundle bundle = new Bundle();
        bundle.putString("initPage", "SendTransfer");
        bundle.putString("sessionId", getAccount());
        LoadRNViewActivity.startRNView(getActivity(), "ChatAbout", bundle);
    }
}
