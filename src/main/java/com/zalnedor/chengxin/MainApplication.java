/*
 * Holds the React Native host, whose only package is MyRNPackage. On creation the app publishes
 * itself through mainApplication, starts tracking the resumed activity in topActivity, then runs
 * the ApplicationHelper start-up steps and sets the notification channel. Other classes reach the
 * app through the static fields, so these are filled only once onCreate has run.
 */
package com.zalnedor.chengxin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalnedor.chengxin.helper.ApplicationHelper;
import com.zalnedor.chengxin.rnModule.MyRNPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Collections;
import java.util.List;

/**
 * The application: hosts React Native with the app's modules and runs the start-up chain.
 */
public class MainApplication extends Application implements ReactApplication {
    /**
     * Null until onCreate. EnvConfig.get reads assets through it, so it is set before the helper
     * chain runs.
     */
    public static MainApplication mainApplication;
    /** The resumed activity, null while none is. */
    public static Activity topActivity;
    public static IWXAPI mWxApi;
    /** The transfer message whose detail page is open, marked received by updateMessage. */
    public IMMessage updateMsg;
    /** The session of the open chat, null when none is open. */
    public String chattingSessionID;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new MyRNPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { topActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                // Cleared only if the paused activity is still the recorded one, so a newer
                // activity that has already resumed is kept.
                if (topActivity == activity) topActivity = null;
            }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        // The helper steps run in this fixed order, each returning the object the next step is
        // called on.
        ApplicationHelper.init(this).initNM().initNimUikit().initWeChat().initUM();
        MainActivity.setNotificationChannel(this);
    }
}
