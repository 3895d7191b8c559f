// Stand-in for the NetEase IM SDK: a user as the UI kit sees it.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getName();
}
