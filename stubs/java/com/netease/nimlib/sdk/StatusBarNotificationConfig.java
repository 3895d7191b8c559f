// Stand-in for the NetEase IM SDK: how new-message notifications sound.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring;
    public boolean vibrate;
}
