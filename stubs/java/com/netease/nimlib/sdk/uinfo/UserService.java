// Stand-in for the NetEase IM SDK: user info: known on this device (me, friends, my teams' members, fetched ones) or fetched from the cloud.
package com.netease.nimlib.sdk.uinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserService {
    private static NimUserInfo info(String account) {
        JSONObject u = Store.user(account);
        return u == null ? null : new NimUserInfo(account, u);
    }

    private static boolean known(String account) {
        if (account.equals(Store.me) || NIMClient.getService(FriendService.class).isMyFriend(account)
                || Store.arr(Store.local(), "known").contains(account)) return true;
        for (Object t : Store.arr(Store.db, "teams")) {
            if (TeamService.role((JSONObject) t, Store.me) >= 0 && TeamService.member((JSONObject) t, account) != null) return true;
        }
        return false;
    }

    /** Null unless the account is known on this device. */
    public NimUserInfo getUserInfo(String account) {
        return account != null && known(account) ? info(account) : null;
    }

    /** The accounts that exist (others are left out), remembered on this device. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        JSONArray remembered = Store.arr(Store.local(), "known");
        for (String account : accounts) {
            NimUserInfo u = info(account);
            if (u == null) continue;
            list.add(u);
            if (!known(account)) remembered.add(account);
        }
        return Store.done(list);
    }

    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        JSONObject me = Store.user(Store.me);
        if (me == null) return InvocationFuture.fail(404);
        for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) me.put(e.getKey().key, e.getValue());
        return Store.done(null);
    }
}
