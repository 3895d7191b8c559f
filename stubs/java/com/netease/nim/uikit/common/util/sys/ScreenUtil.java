// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/** dp / px conversion with the screen's density. */
public class ScreenUtil {
    public static int dip2px(float dipValue) {
        return (int) (dipValue * density() + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density() + 0.5f);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
