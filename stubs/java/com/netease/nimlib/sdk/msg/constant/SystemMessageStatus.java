// Stand-in for the NetEase IM SDK: state of a friend request or team invitation/application.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init, passed
}
