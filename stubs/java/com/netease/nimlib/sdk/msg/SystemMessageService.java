// Stand-in for the NetEase IM SDK: system messages (friend requests, team invitations and applications).
package com.netease.nimlib.sdk.msg;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;

public class SystemMessageService {
    public void setSystemMessageStatus(long id, SystemMessageStatus status) {
        JSONObject s = Store.find(Store.arr(Store.db, "sysmsgs"), "id", id);
        if (s != null) {
            s.put("status", status.name());
            Store.save();
        }
    }
}
