// Stand-in for the NetEase IM SDK: user fields that can be set, with their key in the store.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    SIGNATURE("sign");

    public final String key;

    UserInfoFieldEnum(String key) {
        this.key = key;
    }
}
