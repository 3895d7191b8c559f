// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The context the modules share: the current activity and the way to JavaScript's event listeners. */
public class ReactApplicationContext extends ContextWrapper {
    private final List<RCTDeviceEventEmitter> mListeners = new CopyOnWriteArrayList<>();
    private final RCTDeviceEventEmitter mEmitter = (eventName, data) -> {
        for (RCTDeviceEventEmitter listener : mListeners) {
            listener.emit(eventName, data);
        }
    };
    private volatile Activity mCurrentActivity;

    public ReactApplicationContext(Application application) {
        super(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { mCurrentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) mCurrentActivity = null;
            }
        });
    }

    /** The activity resumed last, until it is destroyed. */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Only the device event emitter is offered; it hands each event to the added listeners. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    /** What JavaScript's side registers to hear events. */
    public void addEventListener(RCTDeviceEventEmitter listener) {
        mListeners.add(listener);
    }
}
