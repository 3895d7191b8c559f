// Stand-in for the NetEase IM SDK: message and recent-contact observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Store.observe("recent", observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Store.observe("receive", observer, register);
    }
}
