// Stand-in for the NetEase IM SDK: who may invite: owner and managers, or all members.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
