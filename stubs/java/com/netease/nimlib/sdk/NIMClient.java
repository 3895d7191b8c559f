// Stand-in for the NetEase IM SDK: start-up, services and notification settings.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** Reads the store (system property nim.data, else <sdkStorageRootPath>/nim-data.json) and logs in with info, if any. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        String path = System.getProperty("nim.data");
        Store.reset(context, new File(path != null ? path : options.sdkStorageRootPath + "/nim-data.json"));
        if (info != null) AuthService.autoLogin(info);
    }

    /**
     * Any class with a no-argument constructor is built by reflection and kept, one per class,
     * whereas the SDK's getService takes service interfaces.
     */
    public static <T> T getService(Class<T> type) {
        Object s = services.get(type);
        if (s == null) {
            try {
                s = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            services.put(type, s);
        }
        return type.cast(s);
    }

    public static StatusCode getStatus() {
        return Store.status;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        Store.notifyConfig = config;
    }

    public static void toggleNotification(boolean on) {
        Store.notifyOn = on;
    }
}
