// Stand-in for the NetEase IM SDK: how applications are handled: join at once, wait for approval, or refused.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
