// Stand-in for the NetEase IM SDK: a user: {name, avatar, sign, ext, token} under its account in the store.
package com.netease.nimlib.sdk.uinfo.model;

import com.alibaba.fastjson.JSONObject;

public class NimUserInfo implements UserInfo {
    private final String account;
    private final transient JSONObject json;

    public NimUserInfo(String account, JSONObject json) {
        this.account = account;
        this.json = json;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return json.getString("name");
    }

    public String getAvatar() {
        return json.getString("avatar");
    }

    public String getSignature() {
        return json.getString("sign");
    }

    /** JSON text (siXinNo, province, city). */
    public String getExtension() {
        return json.getString("ext");
    }
}
