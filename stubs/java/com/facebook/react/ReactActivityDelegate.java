// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Puts the root view of a component on its activity's screen. */
public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    protected void onCreate(Bundle savedInstanceState) {
        ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactContext();
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(mMainComponentName, getLaunchOptions());
        mActivity.setContentView(rootView);
    }
}
