// Stand-in for the NetEase IM SDK: friends (both ways, with an alias each side) and blacklists.
package com.netease.nimlib.sdk.friend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Store: friends {account: {friend: alias}}, black {account: [accounts]}; requests are sysmsgs of type friendRequest. */
public class FriendService {
    private static JSONObject friends(String account) {
        return Store.obj(Store.obj(Store.db, "friends"), account);
    }

    private static JSONArray black() {
        return Store.arr(Store.obj(Store.db, "black"), Store.me);
    }

    private static InvocationFuture<Void> changed() {
        Store.save();
        Store.tell("friend", new FriendChangedNotify());
        return InvocationFuture.ok(null);
    }

    private static void befriend(String account) {
        friends(Store.me).putIfAbsent(account, "");
        friends(account).putIfAbsent(Store.me, "");
    }

    public List<String> getFriendAccounts() {
        return new ArrayList<>(friends(Store.me).keySet());
    }

    public boolean isMyFriend(String account) {
        return friends(Store.me).containsKey(account);
    }

    /** Null when not a friend. */
    public Friend getFriendByAccount(String account) {
        return isMyFriend(account) ? new Friend(friends(Store.me).getString(account)) : null;
    }

    public boolean isInBlackList(String account) {
        return black().contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        if (!isInBlackList(account)) black().add(account);
        return Store.done(null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        black().remove(account);
        return Store.done(null);
    }

    public InvocationFuture<Void> deleteFriend(String account) {
        if (!isMyFriend(account)) return InvocationFuture.fail(404);
        friends(Store.me).remove(account);
        friends(account).remove(Store.me);
        return changed();
    }

    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        if (!isMyFriend(account)) return InvocationFuture.fail(404);
        Object alias = fields.get(FriendFieldEnum.ALIAS);
        friends(Store.me).put(account, alias == null ? "" : alias.toString());
        return changed();
    }

    /** Unknown account: 404; a request waits for the other side's ackAddFriendRequest. */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String account = data.account;
        if (Store.user(account) == null) return InvocationFuture.fail(404);
        if (data.verifyType == VerifyType.DIRECT_ADD) {
            befriend(account);
            return changed();
        }
        Store.sysMsg("friendRequest", Store.me, account, null, data.msg);
        return Store.done(null);
    }

    /** Answers a waiting request from account (404 when there is none). */
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        if (Store.pending("friendRequest", account, Store.me, null) == null) return InvocationFuture.fail(404);
        if (agree) befriend(account);
        return changed();
    }
}
