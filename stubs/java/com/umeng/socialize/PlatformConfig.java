// Stand-in for UMeng share's platform settings: keeps the keys ApplicationHelper.initUM gives each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        configs.put("WEIXIN", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String key) {
        configs.put("QQ", new String[]{appId, key});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        configs.put("SINA", new String[]{key, secret, redirectUrl});
    }

    public static void setAlipay(String appId) {
        configs.put("ALIPAY", new String[]{appId});
    }
}
