// Stand-in for the NetEase IM SDK: member roles (Normal 0, Owner 1, Manager 2, Apply 3).
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner, Manager, Apply;

    public int getValue() {
        return ordinal();
    }
}
