// Stand-in for the NetEase IM SDK: session kinds (P2P 0, Team 1).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team;

    public int getValue() {
        return ordinal();
    }
}
