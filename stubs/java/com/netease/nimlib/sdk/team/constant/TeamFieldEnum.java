// Stand-in for the NetEase IM SDK: team fields that can be set, with their key in the store.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name("name"), Announcement("announcement"), Introduce("introduce"), InviteMode("invite"), VerifyType("verify");

    public final String key;

    TeamFieldEnum(String key) {
        this.key = key;
    }
}
