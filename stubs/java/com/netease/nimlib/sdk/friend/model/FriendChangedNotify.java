// Stand-in for the NetEase IM SDK: the event told to friend observers when friends or aliases change.
package com.netease.nimlib.sdk.friend.model;

public class FriendChangedNotify {
}
