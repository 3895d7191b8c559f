// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Holds the one React context of the application and the modules of its packages. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mModules = new ArrayList<>();

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** Made when first asked for: the context, then every package's modules, each initialized. */
    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                mModules.addAll(reactPackage.createNativeModules(mReactContext));
            }
            for (NativeModule module : mModules) {
                module.initialize();
            }
        }
        return mReactContext;
    }

    public List<NativeModule> getNativeModules() {
        getReactContext();
        return mModules;
    }
}
