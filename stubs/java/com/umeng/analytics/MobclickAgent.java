// Stand-in for UMeng analytics' agent: keeps the page collection mode that ApplicationHelper.initUM sets.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
