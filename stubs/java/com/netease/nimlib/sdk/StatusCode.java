// Stand-in for the NetEase IM SDK: the online state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(0, "未登录"), LOGINING(1, "正在登录"), LOGINED(2, "已登录"), PWD_ERROR(3, "用户名或密码错误");

    private final int value;
    private final String desc;

    StatusCode(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /** True when the SDK gives up logging in by itself: the user has to log in again. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
