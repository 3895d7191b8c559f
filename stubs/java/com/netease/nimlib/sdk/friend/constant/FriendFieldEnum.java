// Stand-in for the NetEase IM SDK: friend fields that can be set.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
