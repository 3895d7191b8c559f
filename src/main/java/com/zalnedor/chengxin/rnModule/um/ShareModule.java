package com.zalnedor.chengxin.rnModule.um;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.umeng.socialize.UMShareAPI;

/**
 * UMeng share module. JavaScript reaches it as "ShareModule"; the host activity sets share up
 * through initSocialSDK.
 */
public class ShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ShareModule";

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** Sets UMeng share up for the activity that hosts the React root. */
    public static void initSocialSDK(Activity activity) {
        UMShareAPI.get(activity);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
