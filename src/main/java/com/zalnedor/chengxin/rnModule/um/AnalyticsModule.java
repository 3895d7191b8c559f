/*
 * Registers a native module with no methods of its own; TAG is what getName reports, so it is the
 * name callers must use.
 */
package com.zalnedor.chengxin.rnModule.um;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * UMeng analytics module. JavaScript reaches it as "AnalyticsModule".
 */
public class AnalyticsModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AnalyticsModule";

    public AnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
