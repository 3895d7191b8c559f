/*
 * Native module with no methods of its own; getName returns TAG, which is the key a call's module
 * part is matched against, so changing TAG renames the module for every caller.
 */
package com.zalnedor.chengxin.rnModule.nm;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * System notification module. JavaScript reaches it as "SystemNotificationModule".
 */
public class SystemNotificationModule extends ReactContextBaseJavaModule {
    private static final String TAG = "SystemNotificationModule";

    public SystemNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
