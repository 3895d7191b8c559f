// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.api;

/** Chat screen settings; message rows use the two bubble backgrounds. */
public class UIKitOptions {
    public int messageLeftBackground;
    public int messageRightBackground;
    public int audioRecordMaxTime = 60;
    public boolean shouldHandleReceipt = true;
    public boolean aitEnable = true;
    public boolean aitTeamMember = true;
}
