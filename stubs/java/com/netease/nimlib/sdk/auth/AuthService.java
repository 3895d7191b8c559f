// Stand-in for the NetEase IM SDK: log in (token checked against the store) and out.
package com.netease.nimlib.sdk.auth;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {
    /** Unknown account or wrong token: 302. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (!valid(info)) return InvocationFuture.fail(302);
        online(info.getAccount());
        return InvocationFuture.ok(info);
    }

    public void logout() {
        Store.me = null;
        status(StatusCode.UNLOGIN);
    }

    /** The login NIMClient.init starts: local data opens at once, the token is checked on the main looper. */
    public static void autoLogin(LoginInfo info) {
        Store.me = info.getAccount();
        Store.status = StatusCode.LOGINING;
        Store.post(() -> {
            if (Store.status != StatusCode.LOGINING) return;
            if (valid(info)) online(info.getAccount());
            else status(StatusCode.PWD_ERROR);
        });
    }

    private static boolean valid(LoginInfo info) {
        JSONObject u = Store.user(info.getAccount());
        return u != null && u.getString("token") != null && u.getString("token").equals(info.getToken());
    }

    private static void online(String account) {
        Store.me = account;
        status(StatusCode.LOGINED);
        MsgService.deliver();
    }

    private static void status(StatusCode s) {
        Store.status = s;
        Store.tell("status", s);
    }
}
