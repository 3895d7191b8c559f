// Stand-in for the NetEase IM SDK: add a friend at once or send a request.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD, VERIFY_REQUEST
}
